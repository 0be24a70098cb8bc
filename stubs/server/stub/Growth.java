// Stand-in server calls of growth-record topics, statistics, archive and footprints.

package stub;

class Growth {

    static void register(StubServer s) {
    }
}
