package unnamed;

/**
 * The question the user has in front on a question screen (its id; -1 for none), for the tools
 * opened over it such as the scratch pad.
 */
public class QuestionSession {
    private static final QuestionSession INSTANCE = new QuestionSession();
    private int currentId = -1;

    public static QuestionSession getInstance() {
        return INSTANCE;
    }

    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }
}
