// Stand-in server calls of the Home and Find tabs: dashboard, articles, comments, votes, design service.

package stub;

class Find {

    static void register(StubServer s) {
    }
}
