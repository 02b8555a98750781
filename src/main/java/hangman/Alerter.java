package hangman;

/**
 * Takes the text an InputForm hands back on OK, or null on Cancel, with the form's mode.
 */
public interface Alerter {
    void inputDone(String text, int mode);
}
