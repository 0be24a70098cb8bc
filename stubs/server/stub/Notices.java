// Stand-in server calls of notices.

package stub;

class Notices {

    static void register(StubServer s) {
    }
}
