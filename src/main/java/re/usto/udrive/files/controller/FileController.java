/*
 * Singleton that hands File and ObservedFile records to the shared RepositoryController for
 * saving, with one overload per type.
 */
package re.usto.udrive.files.controller;

import re.usto.udrive.files.model.File;
import re.usto.udrive.observedFiles.ObservedFile;
import re.usto.udrive.respository.RepositoryController;

public class FileController {
    private RepositoryController repository;

    private static FileController instance = null;

    private FileController() {
        repository = RepositoryController.getInstance();
    }

    /**
     * Synchronized so that two threads calling at the same time still get one instance, built
     * lazily on the first call.
     */
    public synchronized static FileController getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new FileController();
            return instance;
        }
    }

    public void addFile(File file) {
        repository.save(file);
    }

    public void addFile(ObservedFile file) {
        repository.save(file);
    }
}
