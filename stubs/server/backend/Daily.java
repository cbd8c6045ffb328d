/*
 * Part of the backend stand-in (see Backend): daily practice, the pre-exam bank and video positions (/dayExam, /video).
 */
package backend;

class Daily {

    static void register(Backend b) {
    }
}
