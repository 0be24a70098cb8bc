// Stand-in server calls of the self-service shop and orders, campaigns and feeds.

package stub;

class Shop {

    static void register(StubServer s) {
    }
}
