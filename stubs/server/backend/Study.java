/*
 * Part of the backend stand-in (see Backend): chapters, knowledge points, papers, questions and answers (/study, /question).
 */
package backend;

class Study {

    static void register(Backend b) {
    }
}
