/*
 * Custom View that draws one team's position over a season as a line with a dot for each week.
 * SetData stores the list and triggers a redraw. onDraw draws nothing until a list is set. After
 * that, entry k goes at the centre of column k and of the row for its position, first as line
 * segments and then as dots on top.
 */
package com.renbevo.sclib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renbevo.sclib.R;

import java.util.ArrayList;

public class EvolutionLine extends View {
    private Context context;

    /**
     * One entry per week, in order, each a 1-based position; position 1 is the top row.
     */
    private ArrayList<Integer> positions;

    private Paint lineEvolution;
    private Paint paintPoints;

    public EvolutionLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public EvolutionLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EvolutionLine(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it appear on the next
     * redraw. invalidate() schedules that redraw.
     */
    public void SetData(ArrayList<Integer> positions) {
        this.positions = positions;
        invalidate();
    }

    private void init() {
        int line_color;
        // Inflated views get their tag from android:tag. Tag "1" uses the primary colour and any
        // other tag, or none, uses the second line colour.
        if ("1".equals(getTag())) line_color = R.color.colorPrimary;
        else line_color = R.color.evolution_line_2;

        lineEvolution = new Paint();
        lineEvolution.setColor(context.getResources().getColor(line_color));
        lineEvolution.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.evolution_line));
        lineEvolution.setStrokeJoin(Paint.Join.ROUND);
        lineEvolution.setStrokeCap(Paint.Cap.ROUND);
        lineEvolution.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.evolution_text));

        paintPoints = new Paint();
        paintPoints.setColor(context.getResources().getColor(R.color.evolution_point));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (positions != null) {
            // These counts come from integer resources, not from the attributes
            // EvolutionBackground reads. Both views must get matching values for the points to
            // fall inside the background bands.
            Integer teams = context.getResources().getInteger(R.integer.evolution_teams);
            Integer weeks = context.getResources().getInteger(R.integer.evolution_weeks);

            int margin_top = context.getResources().getDimensionPixelSize(R.dimen.margin_content_evolution);
            int margin_left_bottom = context.getResources().getDimensionPixelSize(R.dimen.evolution_margin);
            int margin_right = context.getResources().getDimensionPixelSize(R.dimen.evolution_line_axis);

            float sep_x = (float)(getWidth()-margin_left_bottom-margin_right)/weeks;
            float sep_y = (float)(getHeight()-margin_left_bottom-margin_top)/teams;

            // Line
            Float last_week = null;
            Float last_pos = null;
            Integer week_count = 0;
            for (Integer week : positions) {
                Float week_act = week_count*sep_x+margin_left_bottom + sep_x/2;
                // Example: with sep_x 10 and a left margin of 40, the first week sits at x = 0*10
                // + 40 + 5 = 45. With sep_y 30 and margin_top 10, position 3 sits at y = 2*30 + 10
                // + 15 = 85, the middle of the third row.
                Float pos_act = (week-1)*sep_y+margin_top + sep_y/2;
                // The first entry only sets the start point; each later entry draws a segment back
                // to the previous point.
                if (last_week != null && last_pos != null)
                    canvas.drawLine(last_week,
                            last_pos,
                            week_count*sep_x+margin_left_bottom + sep_x/2,
                            (week-1)*sep_y+margin_top + sep_y/2,
                            lineEvolution);
                last_week = week_act;
                last_pos = pos_act;
                week_count++;
            }

            // Points
            week_count = 0;
            // Dots are drawn in a second pass so they cover the line joints. Each dot is a circle
            // of radius evolution_point_1 in the line paint, with a circle of radius
            // evolution_point_2 in paintPoints drawn over it.
            for (Integer week : positions) {
                Float week_act = week_count*sep_x+margin_left_bottom + sep_x/2;
                Float pos_act = (week-1)*sep_y+margin_top + sep_y/2;
                canvas.drawCircle(week_act, pos_act, context.getResources().getDimensionPixelSize(R.dimen.evolution_point_1), lineEvolution);
                canvas.drawCircle(week_act, pos_act, context.getResources().getDimensionPixelSize(R.dimen.evolution_point_2), paintPoints);
                week_count++;
            }
        }
    }
}
