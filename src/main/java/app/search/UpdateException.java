/*
 * A checked exception that carries a byte error code. Message texts are kept in a static 20-slot
 * array that initMessages fills only once, at indexes 11, 12, 18 and 19. getMessages returns null
 * until then, and codes without a text map to null.
 */
package app.search;

public final class UpdateException extends Exception {

	private static final long serialVersionUID = 1L;
  private static String[] messages= null;
  private static byte CODE_DEFAULT = 0;
  private static byte CODE_UPDATING = 11;
  private static byte CODE_RESTARTING = 12;
  private static byte CODE_LOGIN_PENDING = 18;
  private static byte CODE_UNAVAILABLE = 19;

  private byte errorCode = 0;
  private Exception cause;

  public UpdateException(byte errorCode){
  this.errorCode = errorCode;
    cause = null;
  }
  /**
   * The error code is always CODE_UNAVAILABLE (19), whatever byte is passed. The wrapped exception
   * also becomes the standard cause.
   */
  public UpdateException(byte binasccc, Exception extd) {
  errorCode = CODE_UNAVAILABLE;
  cause = extd;
initCause(cause);
  }

  public final static String[] getMessages(){
  return messages;
  }

  public final String toString(){
  return super.toString();
  }

  public final static void initMessages() {
    if (messages==null) {
     messages = new String[20];
     messages[CODE_UPDATING]=" A szerver friss\u00edt\u00e9s alatt van.";
     messages[CODE_RESTARTING]= " A szerver \u00fajraind\u00edt\u00e1s alatt van.";
     messages[CODE_UNAVAILABLE]= " A szerver nem el\u00e9rhet\u0151.";
     messages[CODE_LOGIN_PENDING]= "\u00dajb\u00f3li bejelentkez\u00e9s folyamatban van.";
    }
  }

  public final byte getErrorCode(){
  return errorCode;
  }
  private void setErrorCode(byte errorCode){
    this.errorCode = errorCode;
  }

  private Exception getWrappedException(){
  return cause;
  }
  private void setCause(Exception wrapped){
  cause= wrapped;
  }
}
