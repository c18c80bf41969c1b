/*
 * Base list screen for exercise history pages, with subclasses only supplying the history type.
 * Pages of 20 are fetched on a background task through fetchExercises; the first load, refresh and
 * load-more all go through loadPage, which cancels any running load first. The offset field holds
 * the next start returned by the last successful fetch and is reset to 0 on refresh. Tapping a row
 * opens the report of a submitted exercise or resumes an unsubmitted one, passing a mode number
 * derived from the sheet type.
 */
package com.vallenix.android.uni.feature.exercise.history.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.feature.exercise.history.ExerciseItemView;
import com.vallenix.truman.fragment.BaseListFragment;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressPage;
import unnamed.ApiException;
import unnamed.BaseListAdapter;
import unnamed.CourseManager;
import unnamed.ExamReportPage;
import unnamed.ExerciseService;
import unnamed.NetworkException;
import unnamed.ToastUtils2;

public abstract class BaseHistoryFragment extends BaseListFragment {
	/**
	 * Start position for the next load-more; overwritten by each successful fetch from the
	 * background thread.
	 */
	private int offset = 0;
	protected ExerciseHistoryAdapter adapter;

	private AsyncTask<Void, Integer, Integer> loadTask;

	@Override
	protected void initViews() {
		super.initViews();

		listView.setDivider(getResources().getDrawable(R.color.divider_gray));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Exercise exercise = (Exercise) parent.getItemAtPosition(position);
				// map the sheet type to the mode the exercise is opened with
				int type;
				// Sheet types 2, 1 and 23 map to modes 13, 14 and 18; any other type uses 6.
				if (exercise.getSheet().getType() == 2) {
					type = 13;
				} else if (exercise.getSheet().getType() == 1) {
					type = 14;
				} else if (exercise.getSheet().getType() == 23) {
					type = 18;
				} else {
					type = 6;
				}
				int courseId = CourseManager.getInstance().getCourseId();
				if (exercise.isSubmitted()) {
				    // A submitted sheet of type 25 opens the exam report instead, which takes no
				    // mode.
				    if (exercise.getSheet() != null && exercise.getSheet().getType() == 25) {
                        ExamReportPage.openReport(
                                getActivity(),
                                courseId,
                                exercise.getId());
				    } else {
                        AddressPage.openExerciseReport(
                                getHostActivity(),
                                courseId,
                                exercise.getId(),
                                type,
                                false);
				    }
				} else {
					AddressPage.startExercise(
							getHostActivity(),
							courseId, exercise.getId(), type);
				}
			}
		});

		adapter = new ExerciseHistoryAdapter(getContext());
		// Starts with an empty list so the adapter has data before the first page arrives.
		adapter.setData(new ArrayList<Exercise>());
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadPage(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			// Cancelling keeps a pending result from reaching onPostExecute after the fragment is
			// gone.
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onLoadMore() {
		super.onLoadMore();
		loadPage(offset);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// Refresh reloads from the start; a result for start 0 replaces the list rather than
		// appending to it.
		offset = 0;
		loadPage(offset);
	}

	protected String getEmptyTip() {
		return getString(com.vallenix.android.it.R.string.tip_empty_exercise_history);
	}

    private void loadPage(final int start) {
        // Only one load runs at a time; a newer request cancels the older one so its result is
        // dropped.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new AsyncTask<Void, Integer, Integer>() {
            List<Exercise> exercises = new ArrayList<>();

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // fetchExercises fills the list and returns the next offset; the page size is
                    // fixed at 20.
                    offset = fetchExercises(start, 20, exercises);
                    return offset;
                } catch (NetworkException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // -99 marks a failed fetch for onPostExecute.
                return -99;
            }

            @Override
            protected void onPostExecute(Integer offset) {
                // With items already shown, a failure only toasts and leaves the list and the
                // load-more state as they are.
                if (-99 == offset) {
                    // With nothing shown yet, the failure replaces the list with a message screen.
                    if (adapter.getCount() == 0) {
                        showMessage("网络错误");
                        return;
                    } else {
                        ToastUtils2.show("网络错误");
                        showContent();
                        listView.setLoading(false);
                        return;
                    }
                }
                // loadMore related
                if (exercises.size() < 20) {
                    setHasMore(false);
                } else {
                    showLoadMore();
                }
                if (start == 0) {
                    adapter.clear();
                }
                adapter.addAll(exercises);
                if (adapter.getCount() == 0) {
                    showMessage(getEmptyTip());
                } else {
                    showContent();
                    adapter.notifyDataSetChanged();
                    // onLoadFinished is posted to run 100 ms later on the main thread.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoadFinished();
                        }
                    }, 100);
                }
            }
        };
        loadTask.execute();
	}

	/**
	 * Hook for subclasses, empty by default, called after a non-empty page has been shown.
	 */
	protected void onLoadFinished() {

    }

	protected int fetchExercises(int offset, int limit, List<Exercise> exercises) throws ApiException, NetworkException {
		return ExerciseService.getInstance().loadExerciseHistory(getHistoryType(), offset, limit, exercises);
	}

	protected abstract int getHistoryType();


	public class ExerciseHistoryAdapter extends BaseListAdapter<Exercise> {
		private int itemHeight = 0;

		public ExerciseHistoryAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemLayoutId() {
			// Returns 0 because createItemView builds each row in code.
			return 0;
		}

		@Override
		protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
			return new ExerciseItemView(BaseHistoryFragment.this.getContext());
		}

		@Override
		protected void bindItemView(int position, View view) {
			ExerciseItemView itemView = (ExerciseItemView) view;
			itemView.bind(getItem(position));

			itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v,
										   int left,
										   int top,
										   int right,
										   int bottom,
										   int oldLeft,
										   int oldTop,
										   int oldRight,
										   int oldBottom) {
					// Only the first row's height is recorded, readable through getItemHeight; it
					// stays 0 until that row has been laid out.
					if (position == 0) {
						itemHeight = bottom - top;
					}
				}
			});
		}

		public int getItemHeight() {
			return itemHeight;
		}
	}
}
