/*
 * Part of the backend stand-in (see Backend): wrong questions, collections and the learning report (/myStudyCenter).
 */
package backend;

class Review {

    static void register(Backend b) {
    }
}
