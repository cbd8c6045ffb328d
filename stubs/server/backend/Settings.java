/*
 * Part of the backend stand-in (see Backend): personal information, settings, account removal, feedback and agreements (/setting, /userInfo).
 */
package backend;

class Settings {

    static void register(Backend b) {
    }
}
