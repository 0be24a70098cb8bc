// Stand-in server calls of attendance, sign-out and leave.

package stub;

class Attendance {

    static void register(StubServer s) {
    }
}
