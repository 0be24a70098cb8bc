// Stand-in server calls of the Me tab: profile, points, coupons, settings, shared files, transfers.

package stub;

class Me {

    static void register(StubServer s) {
    }
}
