/*
 * A read-only holder for one folder listing. The outer object wraps a single nested
 * MultilevelFolder, and that folder keeps its sub-folders as NameId entries and its files as
 * Attachment entries. Neither class has setters.
 */
package co.classplus.app.data.model.freeresources;

import java.util.ArrayList;

import co.classplus.app.data.model.base.NameId;
import co.classplus.app.data.model.notices.history.Attachment;

/** A page of a study-material folder: its sub-folders, then its files. */
public class MultilevelFolderResponse {
    private MultilevelFolder multilevelFolder;

    public MultilevelFolder getMultilevelFolder() {
        return multilevelFolder;
    }

    public static class MultilevelFolder {
        private ArrayList<NameId> folders;
        private ArrayList<Attachment> attachments;

        /**
         * Each getter returns the stored list reference itself rather than a copy, and it may be
         * null. A caller that changes the returned list therefore changes this object, and a
         * caller must check for null before iterating.
         */
        public ArrayList<NameId> getFolders() {
            return folders;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }
    }
}
