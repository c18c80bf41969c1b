/*
 * Lays out a report's score summary: a brief total score on top, a row of three stat items below,
 * and an optional position section with its own label, dividers and three stat items. Callers fill
 * the injected child views through the getters. The view itself only switches between the plain
 * and the position layout and colors them. setPositionMode changes visibilities and item
 * backgrounds, records the mode, then calls applyTheme, which picks backgrounds and divider colors
 * for that mode.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class ReportScoreView extends FbLinearLayout {

    // --顶部本次成绩
    @ViewId(R.id.score_brief_value)
    private TextView briefValueView;


    /**
     * The three stat items of the main detail row; they carry their own background only in plain
     * mode.
     */
    @ViewId(R.id.score_detail_left)
    private ExerciseReportStatItemView detailLeftView;
    

    @ViewId(R.id.score_detail_middle)
    private ExerciseReportStatItemView detailMiddleView;
    
    @ViewId(R.id.score_detail_right)
    private ExerciseReportStatItemView detailRightView;
    
    
    // --根容器，用来设定背景
    @ViewId(R.id.score_detail)
    private ViewGroup scoreDetailContainer;
    
    
    /**
     * Divider between the brief score and the detail row, visible only in position mode.
     */
    @ViewId(R.id.score_brief_detail_divider)
    private View scoreBriefDetailDivider;
    
    
    // ----岗位scoreDetail--//
    @ViewId(R.id.position_score_label)
    private TextView positionScoreLabelView;
    
    @ViewId(R.id.score_position_label_info_divider)
    private View positionLabelInfoDivider;
    
    /**
     * Container for the three position stat items; it is hidden together with the position label
     * and its dividers outside position mode.
     */
    @ViewId(R.id.position_score_detail)
    private ViewGroup positionScoreDetailArea;
    
    
    @ViewId(R.id.position_score_rank)
    private ExerciseReportStatItemView positionScoreRankView;
    
    @ViewId(R.id.position_score_max)
    private ExerciseReportStatItemView positionScoreMaxView;
    
    
    @ViewId(R.id.position_score_more_info)
    private ExerciseReportStatItemView positionScoreMoreInfoView;
    
    
    @ViewId(R.id.score_detail_position_label_divider)
    private View detailPositionLabelDivider;
    

    /**
     * Read by applyTheme to choose the color set; false until setPositionMode is called.
     */
    private boolean positionMode = false;

 
    public ReportScoreView(final Context context)
    {
        super(context);
    }

    public ReportScoreView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReportScoreView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        // The layout is inflated into this view before injection, so the @ViewId fields can be
        // bound to its children.
        inflater.inflate(R.layout.view_report_score, this);
        Injector.inject(this, this);
    }

    
    /**
     * The getters expose the injected children so callers can set texts and values; the view holds
     * no report data itself.
     */
    public TextView getBriefValueView() {
        return briefValueView;
    }

    public ExerciseReportStatItemView getDetailLeftView() {
        return detailLeftView;
    }

    public ExerciseReportStatItemView getDetailMiddleView() {
        return detailMiddleView;
    }

    public ExerciseReportStatItemView getDetailRightView() {
        return detailRightView;
    }

    public ViewGroup getScoreDetailContainer() {
        return scoreDetailContainer;
    }

    public View getScoreBriefDetailDivider() {
        return scoreBriefDetailDivider;
    }

    public TextView getPositionScoreLabelView() {
        return positionScoreLabelView;
    }

    public ExerciseReportStatItemView getPositionScoreRankView() {
        return positionScoreRankView;
    }

    public ExerciseReportStatItemView getPositionScoreMaxView() {
        return positionScoreMaxView;
    }
    
    public ExerciseReportStatItemView getPositionScoreMoreInfoView() {
        return positionScoreMoreInfoView;
    }

    
    /** 
     * 切换岗位模式，显示或隐藏岗位相关的view
     **/
    public void setPositionMode(boolean positionMode){
    	
    	// In position mode the main stat items drop their own background, the position items take
    	// one, and the divider, label and position area become visible. Plain mode gives the main
    	// items their background back and hides the position views with GONE, so they take no
    	// space.
    	if(positionMode){
    		detailLeftView.setStatHasBg(false);
        	detailMiddleView.setStatHasBg(false);
        	detailRightView.setStatHasBg(false);
        	
        	scoreBriefDetailDivider.setVisibility(View.VISIBLE);
    		
    		detailPositionLabelDivider.setVisibility(View.VISIBLE);
    		positionScoreLabelView.setVisibility(View.VISIBLE);
    		positionLabelInfoDivider.setVisibility(View.VISIBLE);
    		positionScoreDetailArea.setVisibility(View.VISIBLE);
    		
    		
    		positionScoreRankView.setStatHasBg(true);
        	positionScoreMaxView.setStatHasBg(true);
        	positionScoreMoreInfoView.setStatHasBg(true);
        	
    	}else{
    		detailLeftView.setStatHasBg(true);
        	detailMiddleView.setStatHasBg(true);
        	detailRightView.setStatHasBg(true);
    		
    		scoreBriefDetailDivider.setVisibility(View.GONE);
    		
    		detailPositionLabelDivider.setVisibility(View.GONE);
    		positionScoreLabelView.setVisibility(View.GONE);
    		positionLabelInfoDivider.setVisibility(View.GONE);
    		positionScoreDetailArea.setVisibility(View.GONE);
    	}
    	// The mode is stored before applyTheme runs, because applyTheme branches on it.
    	this.positionMode = positionMode;
    	applyTheme();
    }
    
    
    
	@Override
    public void applyTheme()
    {
		super.applyTheme();
		
		// The brief score's background and text colors are the same in both modes.
		getThemePlugin().applyChildBackground(this, R.id.score_brief, R.color.bg_report);  //成绩背景
  
    	getThemePlugin().applyChildTextColor(this, R.id.score_brief_tip, R.color.text_report_forecast_total_score);
    	getThemePlugin().applyChildTextColor(this, R.id.score_brief_value, R.color.text_report_forecast_score);
    	getThemePlugin().applyChildTextColor(this, R.id.score_brief_value_tip, R.color.text_report_forecast_score);
    	
    	if(!positionMode){
    		
    		// Plain mode: the detail row gets the stat background, and its dividers use the color
    		// meant to sit on that background.
    		getThemePlugin().applyChildBackground(this, R.id.score_detail, R.color.bg_exercise_report_stat); //整体背景
        	getThemePlugin().applyChildBackground(this, R.id.detail_divider_left, R.color.divider_exercise_report_stat_with_bg);
        	getThemePlugin().applyChildBackground(this, R.id.detail_divider_right, R.color.divider_exercise_report_stat_with_bg);
        	
    		
    	}else{
    		// Position mode: the position label and area take the stat background, while the
    		// detail row falls back to the report background.
    		getThemePlugin().applyChildTextColor(this, R.id.position_score_label, R.color.text_paper_report_position_score_label);
    		getThemePlugin().applyChildBackground(this, R.id.position_score_detail, R.color.bg_exercise_report_stat); //岗位 背景
    		getThemePlugin().applyChildBackground(this, R.id.position_score_label, R.color.bg_exercise_report_stat);
        	getThemePlugin().applyChildBackground(this, R.id.score_brief_detail_divider, R.color.bg_report_divider);
        	
        	getThemePlugin().applyChildBackground(this, R.id.score_detail_position_label_divider, R.color.divider_exercise_report_stat_with_bg); //岗位 divide相关
        	getThemePlugin().applyChildBackground(this, R.id.score_position_label_info_divider, R.color.divider_exercise_report_stat_with_bg);   //岗位 divide相关
        
        	
    		getThemePlugin().applyChildBackground(this, R.id.position_divider_left, R.color.divider_exercise_report_stat_with_bg);
        	getThemePlugin().applyChildBackground(this, R.id.position_divider_right, R.color.divider_exercise_report_stat_with_bg);
        	
        	
        	// These overwrite score_detail and its dividers, which otherwise keep the colors from
        	// an earlier plain-mode pass when the mode switches.
        	getThemePlugin().applyChildBackground(this, R.id.score_detail, R.color.bg_report);
        	getThemePlugin().applyChildBackground(this, R.id.detail_divider_left, R.color.divider_exercise_report_stat_without_bg);
        	getThemePlugin().applyChildBackground(this, R.id.detail_divider_right, R.color.divider_exercise_report_stat_without_bg);
        	
    	}

    }
}
