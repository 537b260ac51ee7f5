/*
 * Stand-in for Samsung's framework class android.os.PersonaManager (the KNOX persona service),
 * which no registry serves. Only the member the app calls is here. A phone without KNOX has no
 * persona users, so no user id is a persona.
 */
package android.os;

public class PersonaManager {

    public boolean exists(int userId) {
        return false;
    }
}
