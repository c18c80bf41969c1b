/*
 * Renders one question page of an exercise: the material text, the stem panel, a choice panel or a
 * blank-filling panel, and a note for non-objective questions, then highlights search terms in
 * them. All data comes from a QuestionDataProvider attached at creation and indexed by arrayIndex.
 * Answers go back to it from the option callback and from saveBlankAnswers. showQuestion runs its
 * render steps in a fixed order, because each step adds views, or UBB views, to shared containers
 * and lists. Broadcasts keep pages in step: a material moved on one page makes other pages showing
 * the same material restore theirs, and font size, highlighting and late-arriving questions are
 * applied when their broadcast arrives.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.IQuestion;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.uni.data.question.Accessory;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.BlankFillingAnswer;
import com.vallenix.android.uni.data.question.ChoiceAnswer;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.OptionAccessory;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.RichOptionAccessory;
import com.vallenix.android.uni.data.question.Sheet;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.ui.question.BlankFillingPanel;
import com.vallenix.android.uni.ui.question.MaterialWrapper;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.vallenix.android.uni.ui.question.UniQuestionScrollView;
import com.live.puzzle.R;
import com.tencent.bugly.crashreport.BuglyLog;

import unnamed.CourseManager;
import unnamed.BroadcastConfig;
import unnamed.BroadcastMessage;
import unnamed.FontSizeManager;
import unnamed.ChoiceUtils;
import unnamed.ToastUtils2;
import unnamed.IntentParser;
import unnamed.Dimens;
import unnamed.SearchTextHelper;
import unnamed.ExerciseData;
import unnamed.QuestionDataManager;
import unnamed.TranslationAccessories;
import unnamed.QuestionTypes;
import unnamed.KeyboardUtils;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils;
import unnamed.StringUtils2;

// 其它状态转换的外在数据和操作通过 QuestionDataProvider 提供
public class UniQuestionFragment extends BaseQuestionFragment {

    @ViewId(R.id.container)
    private ViewGroup container;

    /**
     * The provider lives only on this instance and is not put in the bundle. A fragment rebuilt
     * from its arguments alone has no provider until setDataProvider is called.
     */
    public static UniQuestionFragment newInstance(int quetionId, int arrayIndex, int exerciseId, QuestionDataProvider dataProvider) {
        UniQuestionFragment fragment = new UniQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("questionId", quetionId);
        args.putInt("arrayIndex", arrayIndex);
        args.putInt("exerciseId", exerciseId);
        fragment.setArguments(args);
        dataProvider.attachTo(fragment);
        return fragment;
    }

    /**
     * In this class every index passed to the provider is a page's arrayIndex, and every
     * materialId is the hash computed in showMaterial.
     */
    public static abstract class QuestionDataProvider {
        public abstract Question getQuestion(int index);
        public abstract ExerciseData getExerciseData();
        public abstract void setArrayIndex(int index);
        public abstract int getArrayIndex();
        public abstract boolean isAnswered(int index);
        public abstract void setAnswerEnabled(int index, boolean enabled);
        public abstract void saveAnswer(int index, Answer answer);
        public abstract int[] getOptionLayout(int materialId);
        public abstract void updateMaterialState(int materialId, int height, int h);
        public abstract boolean hasNextQuestion();
        public abstract boolean isFirstQuestion();
        public abstract boolean isMaterialVisible();
        public abstract boolean isAnswerable(int arrayIndex);

        /**
         * newInstance goes through this method, so an override here sees each fragment the
         * provider is given to.
         */
        public void attachTo(UniQuestionFragment f) {
            f.setDataProvider(this);
        }
    }

    @ViewId(com.vallenix.android.it.R.id.container_linear)
    private ViewGroup linearContainer;
    @ViewId(com.vallenix.android.it.R.id.container_question)
    private ViewGroup questionContainer;
    @ViewId(com.vallenix.android.it.R.id.scroll_view)
    private UniQuestionScrollView scrollView;
    @ViewId(com.vallenix.android.it.R.id.question_panel)
    private QuestionPanel questionPanel;
    private MaterialWrapper materialWrapper;
    private OptionPanel optionPanel;
    private BlankFillingPanel blankFillingPanel;
    private TextView questionDescView;
    private QuestionDataProvider dataProvider;
    /**
     * Hash of the trimmed material text, and 0 until a material is shown. Pages whose material
     * text is equal share this id, which is how the saved layout state and the update.material.ui
     * broadcasts match pages showing the same material.
     */
    private int materialId = 0;
    /**
     * Updated by the global layout listener in setupViews; each change of value calls
     * updateKeyboardLayout.
     */
    private boolean keyboardVisible = false;

    /**
     * Bridges the base class's IQuestion hooks to this class's Question overloads by casting.
     */
    @Override
    protected void showQuestion(int exerciseId, IQuestion question) {
        showQuestion(exerciseId, (Question) question);
    }

    ;

    @Override
    protected void initAccessories(IQuestion question) {
        initAccessories((Question) question);
    }

    ;

    @Override
    protected IQuestion getQuestion() {
        return getCurrentQuestion();
    }

    ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scrolling hides the UBB selector and dismisses the QuestionDataManager popup.
        scrollView.setScrollChangedListener(new UniQuestionScrollView.ScrollChangedListener() {
            public void onScrollChanged() {
                // hide Ubb dialog while scrolling.
                UbbSelectorPair.getInstance(getActivity()).setSelectorVisible(false);
                QuestionDataManager.getInstance().dismiss();
            }
        });
        questionPanel.setScrollView(scrollView);
        // The material's content height goes to the selector only when a wrapper exists and is
        // visible.
        if(materialWrapper != null && materialWrapper.getVisibility() == View.VISIBLE)
            UbbSelectorPair.getInstance(getActivity()).setMaterialHeight(materialWrapper.getContentHeight());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views built in code are dropped along with the view hierarchy, so the next render
        // creates new ones through the lazy checks instead of reusing views attached to the old
        // hierarchy. The search helper is reset and released in the same way.
        materialWrapper = null;
        optionPanel = null;
        blankFillingPanel = null;
        questionDescView = null;
        ubbViews = null;
        if (searchTextHelper != null) {
            searchTextHelper.reset();
            searchTextHelper = null;
        }
    }

    protected void showQuestion(int exerciseId, Question question) {
        // A null question is only logged; the method returns and leaves the page empty.
        if (question != null) {
            BuglyLog.d("UniQuestionFragment", String.format("exerciseId:%s, questionId:%s",
                    new Object[]{exerciseId, question.getId()}));
        } else {
            BuglyLog.d("UniQuestionFragment",
                    String.format("empty question, exerciseId:%s", new Object[]{exerciseId}));
            return;
        }
        // The material comes first; the options, then the blanks, then the description are
        // appended to the question container in that order. Highlighting runs last, because it
        // needs every UBB view the earlier steps collected.
        showMaterial(exerciseId, question);
        showQuestionPanel(exerciseId, question);
        initAccessories(question);
        showBlankFilling(question);
        showDescription(question);
        searchTextHelper = ensureHelper(getCurrentCourseId());
        searchTextHelper.highlight(ubbViews);
    }

    @Override
    public void onPageShow() {
        bindSelector(materialWrapper, questionPanel);
    }

    @Override
    public void onPageHide() {
        unbindSelector(materialWrapper, questionPanel);
    }

    /**
     * Keeps one helper per fragment and switches its course when the current course has changed.
     * It resets the helper on every call before the new highlight pass.
     */
    private SearchTextHelper ensureHelper(int courseId) {
        if (searchTextHelper == null) {
            searchTextHelper = new SearchTextHelper(courseId);
        } else if (searchTextHelper.getCourseId() != courseId) {
            searchTextHelper.setCourseId(courseId);
        }
        searchTextHelper.reset();
        return searchTextHelper;
    }

    private void showQuestionPanel(int exerciseId, Question question) {
        // Falls back to an empty sheet name and a count of 0 when the exercise or its sheet is
        // missing.
        String sheetName = "";
        int sheetQuestionCount = 0;
        ExerciseData exerciseData = dataProvider.getExerciseData();
        Exercise exercise = exerciseData.getExercise();
        if (exercise != null && exercise.getSheet() != null) {
            Sheet sheet = exercise.getSheet();
            sheetName = sheet.getName();
            sheetQuestionCount = sheet.getQuestionCount();
        }

        // The number shown is the page's position within its sheet, looked up from arrayIndex.
        int questionNumberInSheet = exerciseData.getIndexInSheet(arrayIndex);
        questionPanelCallback.attachTo(questionPanel);
        questionPanel.bindQuestion(questionNumberInSheet, sheetQuestionCount, question,
                sheetName, 0, 0,
                QuestionPanel.Mode.QUESTION, dataProvider.isAnswered(arrayIndex));
        addUbbView(questionPanel.getUbbView());
    }

    private void showMaterial(int exerciseId, Question question) {
        if (question.getMaterial() == null) {
            ToastUtils2.hide(materialWrapper);
        } else {
            ToastUtils2.show(materialWrapper);
            // For example, two questions sharing one passage whose copies differ only in
            // surrounding whitespace get the same id, because the text is trimmed before hashing.
            materialId = question.getMaterial().getContent().trim().hashCode();
            materialWrapper = ensureMaterialWrapper();
            materialCallback.attachTo(materialWrapper);
            materialWrapper.render(getCurrentCourseId(), exerciseId, question, QuestionPanel.Mode.QUESTION, arrayIndex);
            addUbbView(materialWrapper.getUbbView());
        }
    }

    /**
     * Created lazily and inserted at index 0, so the material sits first in the linear container.
     */
    private MaterialWrapper ensureMaterialWrapper() {
        if (materialWrapper == null) {
            materialWrapper = new MaterialWrapper(getActivity());
            linearContainer.addView(materialWrapper, 0);
        }
        return materialWrapper;
    }

    /**
     * Lets the wrapper measure the page and store its layout through the provider. The state is
     * keyed by materialId, so every page with the same material reads the same saved layout.
     */
    private MaterialWrapper.Delegate materialCallback = new MaterialWrapper.Delegate() {
        public int getQuestionHeight() {
            return questionContainer.getMeasuredHeight();
        }

        public int[] getSavedState() {
            return dataProvider.getOptionLayout(materialId);
        }

        public int getContainerHeight() {
            return linearContainer.getMeasuredHeight();
        }

        public void onStateChanged(int top, int height, boolean broadcast) {
            dataProvider.updateMaterialState(materialId, top, height);
            // With broadcast set, other pages hear that this material changed. Their onBroadcast
            // restores their wrapper when the id matches and the arrayIndex differs.
            if (broadcast) {
                BroadcastMessage msg = new BroadcastMessage("update.material.ui");
                msg.getIntent().putExtra("arrayIndex", arrayIndex);
                msg.getIntent().putExtra("material_id", materialId);
                contextDelegate.sendBroadcast(msg);
            }
        }
    };

    /**
     * Accessories other than the two option kinds are ignored, and both kinds feed the one option
     * panel. This method also runs again on question.answer.enable, which renders the options anew
     * with the current answer.
     */
    protected void initAccessories(Question question) {
        Accessory[] accessorys = TranslationAccessories.getAccessories(question);
        if (!ArrayUtils.isEmpty(accessorys)) {
            int questionType = question.getType();
            for (Accessory accessory : accessorys) {
                if (accessory instanceof OptionAccessory) {
                    addOptions(question.getId(), (OptionAccessory) accessory, questionType);
                } else if (accessory instanceof RichOptionAccessory) {
                    addRichOptions(question.getId(), (RichOptionAccessory) accessory, questionType);
                }
            }
        }
    }

    private void addRichOptions(int exerciseId, RichOptionAccessory accessory, int questionType) {
        showOptionPanel(exerciseId, accessory.getOptions(), questionType);
    }

    private void addOptions(int exerciseId, OptionAccessory accessory, int questionType) {
        showOptionPanel(exerciseId, accessory.getOptions(), questionType);
    }

    /**
     * The panel is created once, with the type of the first question it shows, and is then reused.
     */
    private void showOptionPanel(int exerciseId, String[] options, int questionType) {
        if (optionPanel == null) {
            optionPanel = OptionPanel.create(getActivity(), questionType);
            questionContainer.addView(optionPanel, newOptionLayoutParams());
        }
        // The saved answer is cast to ChoiceAnswer, so this path expects a choice-type answer.
        // With no answer, an empty array renders nothing as selected.
        ChoiceAnswer answer = (ChoiceAnswer) getCurrentAnswer();
        int[] choices = answer == null ? new int[0]
                : ChoiceUtils.parse(answer.getChoice());
        optionPanelCallback.attachTo(optionPanel);
        optionPanel.render(getCurrentCourseId(), getExerciseId(), exerciseId, options, choices, false,
                dataProvider.isMaterialVisible(), null);
        // The options' UBB views join the shared list, so search highlighting covers them too.
        addUbbViews(optionPanel.getUbbViews());
    }

    private void showDescription(Question question) {
        String desc = "";
        // Only non-objective questions get the note; for objective ones desc stays empty and
        // nothing, not even a divider, is added.
        if (!QuestionTypes.isObjective(question.getType())) {
            desc = getResources().getString(com.vallenix.android.it.R.string.giant_question_desc);
        }
        if (!StringUtils2.isBlank(desc)) {
            addDivider();
            LayoutInflater flater = LayoutInflater.from(getActivity());
            View descPanel = flater.inflate(com.vallenix.android.it.R.layout.module_question_desc_panel,
                    null);
            questionDescView = (TextView) descPanel
                    .findViewById(com.vallenix.android.it.R.id.text_question_desc);
            getThemePlugin().setTextColor(questionDescView, com.vallenix.android.it.R.color.text_question_desc);
            // Kept in questionDescView so applyTheme can recolour it after a theme change.
            questionDescView.setText(desc);
            questionContainer.addView(questionDescView);
        }
    }

    private void showBlankFilling(Question question) {
        if (QuestionTypes.isBlankFilling(question.getType())) {
            if (blankFillingPanel == null) {
                addDivider();
                blankFillingPanel = new BlankFillingPanel(getActivity());
                questionContainer.addView(blankFillingPanel, newOptionLayoutParams());
            }

            BlankFillingAnswer answer = (BlankFillingAnswer) getCurrentAnswer();
            BlankFillingAnswer correctAnswer = (BlankFillingAnswer) question.getCorrectAnswer();

            // The number of blanks comes from the correct answer, and saved blanks are copied only
            // up to that count. With 3 blanks and 2 saved entries, blanks[2] stays null; with 4
            // saved entries, the fourth is dropped.
            String[] blanks = new String[correctAnswer.getBlankCount()];
            if (answer != null && answer.getBlanks() != null) {
                int i = 0;
                while (i < Math.min(blanks.length, answer.getBlanks().length)) {
                    blanks[i] = answer.getBlanks()[i];
                    i++;
                }
            }
            blankFillingPanel.setBlankTexts(blanks);
        }
    }

    /**
     * Hides the keyboard first if it is up, then saves the panel's blanks. An empty array saves
     * nothing, so the provider keeps whatever it held before.
     */
    public void saveBlankAnswers() {
        if (blankFillingPanel != null) {
            if (keyboardVisible) {
                KeyboardUtils.hideSoftInput(getActivity(), blankFillingPanel);
            }
            String[] blanks = blankFillingPanel.getBlanks();
            if (!CollectionUtils.isEmpty((Object[]) blanks)) {
                dataProvider.saveAnswer(arrayIndex, new BlankFillingAnswer(blanks));
            }
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        View rootView = container.getRootView();
                        // the keyboard is considered shown when it takes more than 200px
                        int heightDiff = rootView.getHeight() - (container.getHeight() + Dimens.statusBarHeight);
                        boolean visible = heightDiff > 200;
                        if (keyboardVisible != visible) {
                            keyboardVisible = visible;
                            updateKeyboardLayout();
                        }
                    }
                });
    }

    /**
     * When the keyboard hides, the material restores its layout. When the keyboard shows, only the
     * page the provider marks as current adjusts its material: it passes the container height less
     * the blank panel's height, or 0 when there is no blank panel.
     */
    private void updateKeyboardLayout() {
        if (materialWrapper != null) {
            if (!keyboardVisible) {
                materialWrapper.restore();
            } else if (dataProvider.getArrayIndex() == arrayIndex) {
                if (blankFillingPanel != null) {
                    int h = container.getHeight() - blankFillingPanel.getBlankHeight();
                    materialWrapper.adjust(h);
                } else {
                    materialWrapper.adjust(0);
                }
            }
        }
        // Clearing focus when the keyboard closes means no blank keeps focus.
        if (blankFillingPanel != null && !keyboardVisible) {
            blankFillingPanel.clearFocus();
        }
    }

    private void addDivider() {
        // Inflating with questionContainer as the root appends the divider to it directly.
        LayoutInflater.from(getActivity())
                .inflate(com.vallenix.android.it.R.layout.module_divider_horizontal,
                        questionContainer);
    }

    private LinearLayout.LayoutParams newOptionLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private OptionPanel.Delegate optionPanelCallback = new OptionPanel.Delegate() {
        // Each change saves the whole current selection for this page.
        public void onChoiceChanged(int[] answers) {
            dataProvider.saveAnswer(arrayIndex, new ChoiceAnswer(answers));
        }
    };

    private int getCurrentCourseId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }

    private QuestionPanel.Delegate questionPanelCallback = new QuestionPanel.Delegate() {
        // Scrolling is always allowed; the other methods forward to the provider.
        public boolean isScrollEnabled() {
            return true;
        }

        public boolean hasNextQuestion() {
            return dataProvider.hasNextQuestion();
        }

        public boolean isAnswerable(int arrayIndex) {
            return dataProvider.isAnswerable(arrayIndex);
        }

        public boolean isFirstQuestion() {
            return dataProvider.isFirstQuestion();
        }

        public void setAnswerEnabled(int arrayIndex, boolean enabled) {
            dataProvider.setAnswerEnabled(arrayIndex, enabled);
        }
    };

    private int getExerciseId() {
        return dataProvider.getExerciseData().getExercise().getId();
    }

    /**
     * Returns null when QuestionTypes.hasAnswer rejects the user answer, and callers treat null as
     * nothing entered.
     */
    private Answer getCurrentAnswer() {
        UserAnswer userAnswer = dataProvider.getExerciseData().getUserAnswer(arrayIndex);
        return QuestionTypes.hasAnswer(userAnswer) ? userAnswer.getAnswer() : null;
    }

    public void setDataProvider(QuestionDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.fragment_question;
    }

    protected Question getCurrentQuestion() {
        return dataProvider.getQuestion(arrayIndex);
    }

    @Override
    protected void onSelected() {
        // Marks this page as current. updateKeyboardLayout compares against this value, so only
        // the current page adjusts its material.
        dataProvider.setArrayIndex(arrayIndex);
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Each action registered here is handled in onBroadcast; any other action falls through to
        // the base class.
        return super.onCreateBroadcastConfig().addAction("got.question", this)
                .addAction("highlight.ubbview", this).addAction("update.material.ui", this)
                .addAction("update.text.size", this)
                .addAction("question.answer.enable",this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("highlight.ubbview")) {
            // Skipped once the view is gone.
            if (getView() != null) {
                questionPanel.getUbbView().highlight();
                if (getCurrentQuestion() != null
                        && getCurrentQuestion().getMaterial() != null
                        && materialWrapper != null) {
                    materialWrapper.getUbbView().highlight();
                }
            }
        } else if (intent.getAction().equals("update.material.ui")) {
            int msgIndex = intent.getIntExtra("arrayIndex", -1);
            int msgMaterialId = intent.getIntExtra("material_id", 0);
            // The sending page ignores its own message because its arrayIndex matches. Other pages
            // restore only when they show the same material id.
            if (arrayIndex != msgIndex && materialWrapper != null && materialId == msgMaterialId) {
                materialWrapper.restore();
            }
        } else if (intent.getAction().equals("update.text.size")) {
            setFontSize(FontSizeManager.getInstance().getFontSize());
        } else if (intent.getAction().equals("got.question")) {
            int exerciseId = new IntentParser(intent).getExerciseId();
            // A question that arrives later reloads this page only if the page is still waiting
            // and the exercise id matches.
            if (isQuestionPending()) {
                if (exerciseId == this.exerciseId) {
                    reloadQuestion();
                }
            }
        } else if (intent.getAction().equals("question.answer.enable")) {
            Question question = getCurrentQuestion();
            if (question != null) {
                // The options are rendered again; unlike the other handled actions, this one also
                // goes on to the base class.
                initAccessories(question);
            }
            super.onBroadcast(intent);
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().setBackground(linearContainer, com.vallenix.android.it.R.color.bg_question);
        if (questionDescView != null) {
            getThemePlugin().setTextColor(questionDescView, com.vallenix.android.it.R.color.text_question_desc);
        }
    }

    @Override
    public void setFontSize(int size) {
        if(materialWrapper != null)
            materialWrapper.setFontSize(size);
        // The question panel always exists once views are bound, while the other panels are
        // checked for null. The highlight pass runs again after the sizes change.
        questionPanel.setFontSize(size);
        if(optionPanel != null)
            optionPanel.setFontSize(size);
        if(blankFillingPanel != null)
            blankFillingPanel.setFontSize(size);
        searchTextHelper.highlight(ubbViews);
    }
}
