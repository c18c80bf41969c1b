package unnamed;

import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups an exercise's keypoints by capacity change: for each top keypoint, the keypoints of its
 * tree (itself first, then its descendants in order) whose capacity rose form an up group, and
 * those whose capacity fell a down group. Empty groups are left out.
 */
public class KeypointGrouper {
    private final ExerciseKeypointReport[] keypoints;
    private final List<List<ExerciseKeypointReport>> upGroups = new ArrayList<>();
    private final List<List<ExerciseKeypointReport>> downGroups = new ArrayList<>();

    public KeypointGrouper(ExerciseKeypointReport[] keypoints) {
        this.keypoints = keypoints;
    }

    public KeypointGrouper group() {
        upGroups.clear();
        downGroups.clear();
        if (keypoints != null) {
            for (ExerciseKeypointReport keypoint : keypoints) {
                List<ExerciseKeypointReport> up = new ArrayList<>();
                List<ExerciseKeypointReport> down = new ArrayList<>();
                collect(keypoint, up, down);
                if (!up.isEmpty()) {
                    upGroups.add(up);
                }
                if (!down.isEmpty()) {
                    downGroups.add(down);
                }
            }
        }
        return this;
    }

    private void collect(ExerciseKeypointReport keypoint, List<ExerciseKeypointReport> up, List<ExerciseKeypointReport> down) {
        if (keypoint.getCapacity() > keypoint.getOldCapacity()) {
            up.add(keypoint);
        } else if (keypoint.getCapacity() < keypoint.getOldCapacity()) {
            down.add(keypoint);
        }
        if (keypoint.getChildren() != null) {
            for (ExerciseKeypointReport child : keypoint.getChildren()) {
                collect(child, up, down);
            }
        }
    }

    public List<List<ExerciseKeypointReport>> getUpGroups() {
        return upGroups;
    }

    public List<List<ExerciseKeypointReport>> getDownGroups() {
        return downGroups;
    }
}
