/*
 * Lazily created singleton that passes users to the RepositoryController singleton for saving.
 */
package re.usto.udrive.user;

import java.util.List;

import re.usto.udrive.respository.RepositoryController;

public class UserController {

    private static UserController instance = null;
    private List<User> mUsers;
    private RepositoryController repository;

    private UserController(){
        this.repository = RepositoryController.getInstance();
    }

    public static UserController getInstance(){
        if(instance != null){
            return instance;
        }else {
            instance = new UserController();
            return instance;
        }
    }

    /**
     * Saved in its own Realm transaction, replacing any stored user with the same _id.
     */
    public void addUser(User user){
        repository.save(user);
    }
}
