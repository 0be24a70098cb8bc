// Stand-in server calls of class albums, photos and videos.

package stub;

class Albums {

    static void register(StubServer s) {
    }
}
