// Stand-in server calls of messages, contacts, group chats.

package stub;

class Messages {

    static void register(StubServer s) {
    }
}
