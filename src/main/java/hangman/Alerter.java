package hangman;

/**
 * Shows a message to the user together with a numeric kind.
 */
public interface Alerter {
    void show(String message, int messageType);
}
