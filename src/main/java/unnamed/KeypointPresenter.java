/*
 * Contract for pushing a keypoint list and its card into a view.
 */
package unnamed;

import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.uni.data.Keypoint;

import java.util.List;

public interface KeypointPresenter {
    void updateKeypoints(List<Keypoint> keypoints, Card card);
}
