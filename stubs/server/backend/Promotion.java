/*
 * Part of the backend stand-in (see Backend): the promotion centre, invitations, withdrawals and redeem codes (/fanli).
 */
package backend;

class Promotion {

    static void register(Backend b) {
    }
}
