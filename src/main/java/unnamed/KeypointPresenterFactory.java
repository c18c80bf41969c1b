/*
 * Chooses a keypoint presenter from the card's course set prefix, and builds EssayKeypoint trees
 * from essay category trees.
 */
package unnamed;

import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.module.home.tiku.keypoint.EssayKeypoint;
import com.vallenix.android.uni.data.Keypoint;

public class KeypointPresenterFactory {
    public static KeypointPresenter createPresenter(Card card, ListView listView) {
        String coursePrefix = card.getCourseSetPrefix();
        KeypointPresenter presenter;
        // "shenlun" gets the essay presenter, "jiaoxiao" the course presenter, and any other
        // prefix the default presenter given that prefix. A null prefix throws
        // NullPointerException in this String switch.
        switch (card.getCourseSetPrefix()) {
            case "shenlun":
                presenter = new EssayKeypointPresenter(listView);
                break;
            case "jiaoxiao":
                presenter = new CourseKeypointPresenter(listView);
                break;
            default:
                presenter = new DefaultKeypointPresenter(listView, coursePrefix);
                break;
        }
        return presenter;
    }

    public static EssayKeypoint toEssayKeypoint(EssayCategory category) {
        EssayKeypoint keypoint = new EssayKeypoint();
        keypoint.setEssayCategory(category);
        keypoint.setRequestType(category.getType());
        // The category type serves as both the request type and the id.
        keypoint.setId(category.getType());
        keypoint.setName(category.getName());
        keypoint.setAnswerCount(category.getAnswerCount());
        keypoint.setCount(category.getCount());
        // Children are converted recursively in the same order. A null or empty child list skips
        // setChildren, so a leaf category maps to a keypoint whose children were never set.
        if (ObjectUtils.isNotEmpty(category.getChildren())) {
            Keypoint[] children = new Keypoint[category.getChildren().size()];
            for (int i = 0; i < category.getChildren().size(); i ++) {
                children[i] = toEssayKeypoint(category.getChildren().get(i));
            }
            keypoint.setChildren(children);
        }
        return keypoint;
    }
}
