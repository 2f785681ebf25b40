package app.offline;

/**
 * Az offline beallitasok ellenorzesi problemai.
 * 
 */
public enum StorageProblem
{
   /**
    * Each constant needs a case in StorageProblemHandler. Otherwise it is only logged.
    */
   SAVING_PATH, GIVEN_SIZE, PATH_SIZE;
}
