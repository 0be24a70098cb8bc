// Stand-in server calls of trends and recipes.

package stub;

class Trends {

    static void register(StubServer s) {
    }
}
