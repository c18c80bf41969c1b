/*
 * Renders the solution page of a writing question: the question text, the user's answer with
 * graded suggestion marks, a list of detailed suggestions, shared solution sections and, when
 * enabled, a note. Data comes from a UniSolutionFragment.SolutionDelegate by arrayIndex, and
 * renderSolution rebuilds contentView from scratch on each call. buildUbbText turns the answer and
 * its character-offset suggestion labels into UBB markup with numbered markers, and the answer's
 * click handler maps a marker id back to its label to show a popup. Broadcasts refresh the note or
 * reload the solution for this question.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.data.IQuestion;
import com.vallenix.android.it.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.ui.PopupMenu;
import com.vallenix.android.uni.data.question.WritingAnswer;
import com.vallenix.android.uni.data.question.note.Note;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.data.question.solution.WritingAnalysis;
import com.vallenix.android.uni.data.sikao.LawAccessory;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.fragment.loaddata.KeypointFragment;
import com.vallenix.android.uni.fragment.loaddata.LawFragment;
import com.vallenix.android.uni.fragment.loaddata.TagFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.QuestionIndexView;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.vallenix.android.uni.ui.question.SolutionSectionNoteView;
import com.vallenix.android.uni.ui.question.SolutionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.BroadcastConfig;
import unnamed.CourseManager;
import unnamed.ExerciseDataProvider;
import unnamed.GsonHolder;
import unnamed.Logger;
import unnamed.Navigator;
import unnamed.NumberFormatter;
import unnamed.QuestionTypes;
import unnamed.SolutionEvent;
import unnamed.SuggestionElement;
import unnamed.UbbMark;
import unnamed.ViewPaddingUtils;

public class SolutionWritingFragment extends BaseQuestionFragment {
    private static final String TAG = SolutionWritingFragment.class.getName();

    @BindView(R.id.solution_writing_index_bar)
    QuestionIndexView indexView;

    @BindView(R.id.solution_writing_content)
    LinearLayout contentView;

    private SolutionSectionNoteView noteView;

    /**
     * Must be set before rendering; renderSolution dereferences it without a check, while
     * getSolutionQuestion and onQuestionShown tolerate null.
     */
    UniSolutionFragment.SolutionDelegate solutionDelegate;

    /**
     * Marker colors by suggestion type, stored as 24-bit RGB without alpha. buildUbbText uses the
     * type 3 entry for any type not in the map and adds alpha itself for highlight marks.
     */
    private static Map<Integer, Integer> typeColors = new HashMap<Integer, Integer>();

    static {
        typeColors.put(2, 0xFF430F);
        typeColors.put(1, 0x3C7CFC);
        typeColors.put(3, 0x4DD5BA);
    }

    @Override
    protected void showQuestion(int sheetType, IQuestion question) {
        renderSolution(sheetType, (QuestionWithSolution) question);
    }

    @Override
    protected void onSolutionLoaded(IQuestion question) {
        onSolutionLoaded((QuestionWithSolution) question);
    }

    @Override
    protected IQuestion getCurrentIQuestion() {
        return getSolutionQuestion();
    }

    public void setSolutionDelegate(UniSolutionFragment.SolutionDelegate solutionDelegate) {
        this.solutionDelegate = solutionDelegate;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.solution_writing_fragment;
    }

    /**
     * Returns null instead of failing when no delegate is attached.
     */
    protected QuestionWithSolution getSolutionQuestion() {
        return solutionDelegate != null ? solutionDelegate.getSolution(arrayIndex) : null;
    }

    @Override
    protected void onQuestionShown() {
        if (solutionDelegate != null) {
            solutionDelegate.onSolutionShown(arrayIndex);
        } else {
            Logger.warn(TAG, "solutionFragmentDelegate is null");
        }
    }

    protected void onSolutionLoaded(QuestionWithSolution question) {

    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Listens for new solutions and note edits in addition to the base broadcasts.
        return super.onCreateBroadcastConfig()
                .addListener("got.solution", this)
                .addListener("update.note", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A note update rebinds the existing note view with the stored note for the current user
        // and this questionId; when notes are disabled noteView is null and the update is ignored.
        if (intent.getAction().equals("update.note")) {
            if (noteView != null) {
                Note note = ExerciseDataProvider.getInstance().getNote(getUserId(), questionId);
                noteView.bindNote(note);
            }
        } else if (intent.getAction().equals("got.solution")) {
            // Only an active fragment showing the same question reloads, so solutions fetched for
            // other pages cause no work here.
            int gotQuestionId = new SolutionEvent(intent).getQuestionId();
            if (isActive() && gotQuestionId == questionId) {
                reloadSolution();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    private int getUserId() {
        return CourseManager.getInstance().getUserId();
    }

    /**
     * Builds the page in this order: index bar, question content, answer card, optional suggestion
     * card, shared solution sections, then optional note view. removeAllViews runs first so
     * repeated calls replace the page rather than append to it.
     */
    protected void renderSolution(int sheetType, QuestionWithSolution solution) {
        // Passes false for both flags that the question page sets and gives no mark callback.
        indexView.bind(solutionDelegate.getSheetName(), solutionDelegate.getQuestionCount(), arrayIndex, false, false, QuestionPanel.Mode.SOLUTION);

        int userId = getUserId();
        contentView.removeAllViews();

        int sideSpace = SizeUtils.dp2px(15);
        int space = SizeUtils.dp2px(15);

        {
            // This local shadows the contentView field inside the block; this.contentView is the
            // page container it is added to, with 20dp top and 15dp side padding.
            UniUbbView contentView = new UniUbbView(getContext());
            contentView.setTextColorId(com.live.puzzle.R.color.fb_black);
            contentView.setTextSize(SizeUtils.dp2px(16));
            contentView.setLineSpace(SizeUtils.dp2px(10));
            this.contentView.addView(contentView);
            ViewPaddingUtils.setPadding(contentView, sideSpace, SizeUtils.dp2px(20), sideSpace, 0);
            contentView.setContent(userId, solution.getContent());
        }

        {
            View answerCard = createAnswerCard(solution);
            this.contentView.addView(answerCard);
            ViewPaddingUtils.setPadding(answerCard, 0, space, 0, 0);
        }

        // The suggestion card is added only when the analysis exists and has at least one label,
        // the same condition under which createSuggestionCard returns a view instead of null.
        if (!ObjectUtils.isEmpty(solution.getWritingAnalysis() != null ? solution.getWritingAnalysis().suggestionLabels : null)) {
            View suggestionCard = createSuggestionCard(solution);
            this.contentView.addView(suggestionCard);
            ViewPaddingUtils.setPadding(suggestionCard, 0, space, 0, 0);
        }

        // Each link handler opens a detail fragment through fragmentSwitcher and then calls
        // ActivityHelper.onStartFragment. Keypoints go to KeypointFragment with
        // KeypointFragment.createArguments, legal provisions go to LawFragment with the solution's
        // LawAccessory, and tags go to TagFragment with the tag serialized to JSON under "idName".
        SolutionView.bind(contentView, solution, arrayIndex,
                kp -> {
                    Bundle arguments = new Bundle();
                    arguments.putString("idName", kp.writeJson());
                    fragmentSwitcher.start(KeypointFragment.class, KeypointFragment.createArguments(kp));
                    ActivityHelper.onStartFragment(getActivity());
                },
                legalProvision -> {
                    LawAccessory lawAccessory = QuestionTypes.find(solution.getSolutionAccessories(), LawAccessory.class);
                    fragmentSwitcher.start(LawFragment.class, LawFragment.createArguments(lawAccessory));
                    ActivityHelper.onStartFragment(getActivity());
                },
                tagItem -> {
                    Bundle arguments = new Bundle();
                    arguments.putString("idName", GsonHolder.toJson(tagItem));
                    fragmentSwitcher.start(TagFragment.class, arguments);
                    ActivityHelper.onStartFragment(getActivity());
                });

        // The note view is created on each render when the delegate enables notes, and it is added
        // after all other sections.
        if (solutionDelegate.isNoteEnabled()) {
            noteView = new SolutionSectionNoteView(getContext(), new SolutionSectionNoteView.NoteActionListener() {

                @Override
                public void onEditClick() {
                    // getContainerWidth here returns the captured userId, so the note lookup and
                    // the editor both receive the user id through it. A missing note, or one with
                    // id -1, opens the editor for a new note on this question id; otherwise the
                    // existing note is edited.
                    int questionId = solution.getId();
                    Note note = ExerciseDataProvider.getInstance().getNote(getContainerWidth(), questionId);

                    if (note == null || note.getId() == -1) {
                        Navigator.openNoteEditor(getActivity(), getContainerWidth(), questionId, null);
                    } else {
                        Navigator.openNoteEditor(getActivity(), getContainerWidth(), note, null);
                    }
                }

                @Override
                public int getContainerWidth() {
                    return userId;
                }
            });
            Note note = ExerciseDataProvider.getInstance().getNote(userId, solution.getId());
            noteView.bindNote(note);
            this.contentView.addView(noteView);
        }
    }

    /**
     * Builds the collapsed card for the user's answer. With no stored answer text it shows a fixed
     * placeholder; otherwise it renders the answer as UBB with suggestion highlights, the floored
     * score over the floored full mark, and the analysis comment when present. A non-empty answer
     * requires a non-null WritingAnalysis, which is dereferenced without a check.
     */
    private View createAnswerCard(QuestionWithSolution solution) {
        ExpandableCardView cardView = new ExpandableCardView(getContext());
        String answer;
        if (solution.getUserAnswer() != null && solution.getUserAnswer().getAnswer() != null) {
            WritingAnswer writingAnswer = (WritingAnswer) solution.getUserAnswer().getAnswer();
            answer = writingAnswer.getAnswer();
        } else {
            answer = "";
        }
        View answerView;
        if (ObjectUtils.isEmpty(answer)) {
            answerView = LayoutInflater.from(getContext()).inflate(R.layout.solution_writing_empty, null);
            TextView tv = (TextView) answerView;
            tv.setText("没有作答");
        } else {
            answerView = LayoutInflater.from(getContext()).inflate(R.layout.solution_writing_answer, null);
            UbbView ubbView = (UbbView) answerView.findViewById(R.id.solution_writing_answer);
            ubbView.setIndent(false);
            ubbView.setTextColor(getResources().getColor(com.live.puzzle.R.color.fb_black));

            List<UbbMark> marks = new ArrayList<UbbMark>();
            // buildUbbText fills marks with one highlight per label, in label order, and the list
            // is handed to the view together with the markup.
            String ubbText = buildUbbText(answer, solution.getWritingAnalysis().suggestionLabels, marks);
            ubbView.setUbb(ubbText);
            ubbView.setMarkList(marks);

            // Only SuggestionElement clicks are consumed. The element's data is the 1-based marker
            // id written by buildUbbText, so markId - 1 indexes back into suggestionLabels; marker
            // 1 is label 0.
            ubbView.setElementClickListener(element -> {
                boolean consume = false;
                if (element instanceof SuggestionElement) {
                    consume = true;
                    String data = element.getData().getValue();
                    int markId = Integer.valueOf(data);
                    TextView tv = new TextView(getContext());
                    tv.setTextColor(0xFFFFFFFF);
                    tv.setTextSize(16);

                    WritingAnalysis.Suggestion suggestion = solution.getWritingAnalysis().suggestionLabels.get(markId - 1);
                    SpannableString text = new SpannableString(String.format("%s：%s", suggestion.title, suggestion.suggestion));
                    // The bold span covers the title plus the one-character full-width colon from
                    // the format string; for example, the title "Logic" bolds the first 6
                    // characters.
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, suggestion.title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv.setText(text);
                    PopupMenu popupMenu = new PopupMenu(getActivity());
                    popupMenu.setContentView(tv);
                    popupMenu.setBackgroundColor(0xE51F272F);
                    popupMenu.setAnchorRect(ubbView.getElementRect(element));
                }
                return consume;
            });

            TextView scoreMine = (TextView) answerView.findViewById(R.id.solution_writing_score_mine);
            TextView scoreTotal = (TextView) answerView.findViewById(R.id.solution_writing_score_total);

            // Scores are floored, not rounded: a score of 17.8 shows as 17, and a full mark of
            // 20.0 shows as "/20" followed by the unit suffix.
            scoreMine.setText("" + (int) Math.floor(solution.getWritingAnalysis().score));
            scoreTotal.setText(String.format("/%s分", (int) Math.floor(solution.getWritingAnalysis().fullMark)));

            View commentTip = answerView.findViewById(R.id.solution_writing_comment_tip);
            TextView comment = (TextView) answerView.findViewById(R.id.solution_writing_comment);
            String commentContent = solution.getWritingAnalysis().comment;
            // The comment label and its text are hidden together when the comment is null or
            // empty.
            if (ObjectUtils.isEmpty(commentContent)) {
                commentTip.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
            } else {
                commentTip.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);

                comment.setText(commentContent);
            }
        }

        cardView.setContent(answerView);
        cardView.setTitle("我的作答");
        cardView.collapse();

        return cardView;
    }

    /**
     * Returns null when there is no analysis or no labels. Otherwise it lists one numbered item
     * per label, in order, each with 15dp top padding, inside a collapsed card.
     */
    private View createSuggestionCard(QuestionWithSolution solution) {
        if (ObjectUtils.isEmpty(solution.getWritingAnalysis()) || ObjectUtils.isEmpty(solution.getWritingAnalysis().suggestionLabels)) {
            return null;
        } else {
            ExpandableCardView cardView = new ExpandableCardView(getContext());
            int space = SizeUtils.dp2px(15);

            LinearLayout suggestionListView = new LinearLayout(getContext());
            suggestionListView.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < solution.getWritingAnalysis().suggestionLabels.size(); i++) {
                WritingAnalysis.Suggestion suggestion = solution.getWritingAnalysis().suggestionLabels.get(i);
                View itemView = createSuggestionItem(i, suggestion);

                suggestionListView.addView(itemView);
                ViewPaddingUtils.setPadding(itemView, 0, space, 0, 0);
            }

            cardView.setContent(suggestionListView);
            cardView.setTitle("详细点评");
            cardView.collapse();
            return cardView;
        }
    }

    private View createSuggestionItem(int index, WritingAnalysis.Suggestion suggestion) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.solution_writing_suggestion_item, null);

        // Items are numbered from 1, so index 0 is formatted as number 1 before the title.
        String title = String.format("%s. %s", NumberFormatter.format(index + 1), suggestion.title);
        ((TextView) itemView.findViewById(R.id.solution_writting_suggestion_item_title)).setText(title);

        TextView suggestionTV = (TextView) itemView.findViewById(R.id.solution_writting_suggestion_item_suggestion);
        if (ObjectUtils.isEmpty(suggestion.suggestion)) {
            suggestionTV.setVisibility(View.GONE);
        } else {
            suggestionTV.setVisibility(View.VISIBLE);

            suggestionTV.setText(suggestion.suggestion);
        }


        // The suggestion and explanation lines are each hidden when empty, so an item can show
        // just its title.
        TextView explainsTV = (TextView) itemView.findViewById(R.id.solution_writting_suggestion_item_explain);

        if (ObjectUtils.isEmpty(suggestion.explains)) {
            explainsTV.setVisibility(View.GONE);
        } else {
            explainsTV.setVisibility(View.VISIBLE);

            explainsTV.setText(trimTrailingNewline(suggestion.explains));
        }

        return itemView;
    }

    /**
     * Strips every trailing newline, one per recursive call: "a\n\n" becomes "a". An empty string,
     * or one without a trailing newline, is returned unchanged.
     */
    private static String trimTrailingNewline(String str) {
        int length = str.length();
        if (length > 0 && str.charAt(length - 1) == '\n') {
            return trimTrailingNewline(str.substring(0, length - 1));
        } else {
            return str;
        }
    }


    /**
     * Wraps the text in [p]...[/p] and, after each labelled span, inserts a [num] marker whose id
     * and label are i + 1 and whose bgColor is the type color in lower-case hex. Labels must be
     * sorted by offset and lie within the text, since substring throws otherwise. Example: text
     * "abcdefgh" with one type-1 label from 2 to 5 gives
     * "[p]abcde[num=id:1,bgColor:#3c7cfc]1[/num]fgh[/p]".
     */
    public static String buildUbbText(String text, List<WritingAnalysis.Suggestion> suggestionLabels, List<UbbMark> marks) {
        StringBuffer sb = new StringBuffer();
        sb.append("[p]");
        if (ObjectUtils.isEmpty(suggestionLabels)) {
            sb.append(text);
        } else {
            int lastIndex = 0;
            for (int i = 0; i < suggestionLabels.size(); i++) {
                WritingAnalysis.Suggestion suggestion = suggestionLabels.get(i);

                // Copies the unlabelled gap since the previous label; nothing is copied when two
                // labels touch.
                if (lastIndex < suggestion.startCharOffset) {
                    sb.append(text.substring(lastIndex, suggestion.startCharOffset));
                }

                sb.append(text.substring(suggestion.startCharOffset, suggestion.endCharOffset));

                int bgColor = typeColors.get(3);
                if (typeColors.containsKey(suggestion.type)) {
                    bgColor = typeColors.get(suggestion.type);
                }
                sb.append(String.format("[num=id:%s,bgColor:#%x]%s[/num]", i + 1, bgColor, i + 1));

                if (marks != null) {
                    UbbMark mark = new UbbMark(suggestion.startCharOffset, suggestion.endCharOffset);
                    mark.index = i + 1;
                    // Adds alpha 0x19 to the RGB color, so 0x3C7CFC becomes 0x193C7CFC, a faint
                    // tint for the highlighted span; the marker's bgColor string carries no alpha.
                    mark.color = bgColor + 0x19000000;
                    marks.add(mark);
                }

                // Text after the last label is appended once, after the final marker. With null or
                // empty labels the whole text goes in unchanged and marks stays empty.
                if (i == suggestionLabels.size() - 1) {
                    if (suggestion.endCharOffset < text.length()) {
                        sb.append(text.substring(suggestion.endCharOffset, text.length()));
                    }
                }

                lastIndex = suggestion.endCharOffset;
            }
        }
        sb.append("[/p]");
        return sb.toString();
    }

    @Override
    public void setTextSize(int ratio) {

    }
}
