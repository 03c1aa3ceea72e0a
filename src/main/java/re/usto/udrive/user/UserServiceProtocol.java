/*
 * Callbacks through which UserService reports login, logout and auth-code results to its activity.
 */
package re.usto.udrive.user;

public interface UserServiceProtocol {
    void didLoginSuccess(boolean didSuccess, int userId);
    void didLogoutSuccess();
    void isAuthCodeValid(boolean isValid);
}
