package com.vallenix.android.uni.api.question;

import com.vallenix.android.uni.data.question.Exercise;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * Makes a new exercise of a course from a form (POST /courses/{courseId}/exercises): practice of
 * a keypoint, a quick practice, a paper, a sheet, the template paper or a sprint; answered by the
 * exercise.
 */
public class CreateExerciseApi extends BaseApi<Exercise> {

    public CreateExerciseApi(int courseId, CreateExerciseForm form) {
        super(ApiUrls.build("/courses/" + courseId + "/exercises"), form);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, Exercise.class);
    }

    /** The form of a new exercise: its "type" and what it is made of. */
    public static class CreateExerciseForm extends RequestParams {
        static final int TYPE_KEYPOINT = 0;
        static final int TYPE_QUICK = 1;
        static final int TYPE_PAPER = 2;
        static final int TYPE_SHEET = 3;
        static final int TYPE_TEMPLATE = 4;
        static final int TYPE_SPRINT = 5;
        static final int TYPE_SMALLCLASS = 6;

        protected CreateExerciseForm(int type) {
            addParam("type", type);
        }

        /** A form again from its parameters (as passed between screens). */
        public static CreateExerciseForm fromParams(Map<String, String> params) {
            CreateExerciseForm form = new CreateExerciseForm(Integer.parseInt(params.get("type")));
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.addParam(param.getKey(), param.getValue());
            }
            return form;
        }

        /** The parameters, to pass the form to another screen. */
        public HashMap<String, String> toParams() {
            return new HashMap<>(getParams());
        }

        /** Practice of a keypoint's questions (and those of the keypoints under it). */
        public static CreateExerciseForm genKeypointForm(int keypointId) {
            CreateExerciseForm form = new CreateExerciseForm(TYPE_KEYPOINT);
            form.addParam("keypointId", keypointId);
            return form;
        }

        public static CreateExerciseForm genPaperForm(int paperId) {
            CreateExerciseForm form = new CreateExerciseForm(TYPE_PAPER);
            form.addParam("paperId", paperId);
            return form;
        }

        /** A paper opened from one of its labels. */
        public static CreateExerciseForm genPaperForm(int paperId, int labelId) {
            CreateExerciseForm form = genPaperForm(paperId);
            form.addParam("labelId", labelId);
            return form;
        }

        public static CreateExerciseForm genSecretPaperForm(int paperId) {
            return genPaperForm(paperId);
        }

        public static CreateExerciseForm genHomeworkForm(int paperId) {
            return genPaperForm(paperId);
        }

        /** The questions of a sheet; from says which list it was started from. */
        public static CreateExerciseForm genCommonForm(int sheetId, int from) {
            CreateExerciseForm form = new CreateExerciseForm(TYPE_SHEET);
            form.addParam("sheetId", sheetId);
            form.addParam("from", from);
            return form;
        }

        /** A sprint's practice; sprintType is the kind of sprint. */
        public static CreateExerciseForm genSprintForm(int sprintType, int sprintId) {
            CreateExerciseForm form = new CreateExerciseForm(TYPE_SPRINT);
            form.addParam("sprintType", sprintType);
            form.addParam("sprintId", sprintId);
            return form;
        }

        /** A paper of a sprint. */
        public static CreateExerciseForm genSprintForm(int sprintType, int sprintId, int paperId) {
            CreateExerciseForm form = genSprintForm(sprintType, sprintId);
            form.addParam("paperId", paperId);
            return form;
        }

        /** The exercise of a small class's episode. */
        public static CreateExerciseForm genSmallclassForm(long lectureId, long episodeId) {
            CreateExerciseForm form = new CreateExerciseForm(TYPE_SMALLCLASS);
            form.addParam("lectureId", lectureId);
            form.addParam("episodeId", episodeId);
            return form;
        }
    }

    /** A quick practice of the course's questions. */
    public static class QuickExerciseForm extends CreateExerciseForm {
        private QuickExerciseForm() {
            super(TYPE_QUICK);
        }

        public static QuickExerciseForm create() {
            return new QuickExerciseForm();
        }
    }

    /** The course's template paper. */
    public static class TemplateExerciseForm extends CreateExerciseForm {
        private TemplateExerciseForm() {
            super(TYPE_TEMPLATE);
        }

        public static TemplateExerciseForm create() {
            return new TemplateExerciseForm();
        }
    }
}
