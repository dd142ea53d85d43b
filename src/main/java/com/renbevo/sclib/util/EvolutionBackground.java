/*
 * Custom View that paints the backdrop of a position chart. It draws one horizontal band per team
 * row coloured by zone, a rectangular axis frame, and labels for selected week and position
 * numbers. The constructors fix type, teams and weeks, and init() builds the paints and colours
 * once. onDraw recomputes all geometry from the current size and the dimension resources on every
 * draw. EvolutionLine computes its spacing from the same margin resources, so its points land in
 * these bands when its team and week counts match.
 */
package com.renbevo.sclib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renbevo.sclib.R;

public class EvolutionBackground extends View {
    private Context context;
    private Paint paintBackground;
    private Paint paintBackgroundBorder;
    private Paint lineAxis;
    private Paint lineNumbers;
    private Integer colorC;
    private Integer colorCBorder;
    private Integer colorE;
    private Integer colorEBorder;
    private Integer colorD;
    private Integer colorDBorder;
    private Integer colorN;
    private Integer colorNBorder;

    /**
     * type picks the zone table in onDraw. Values 1, 2 and 3 colour different rows, and any other
     * value leaves every row in the neutral N colours. teams sets the row count and weeks the
     * column count.
     */
    private Integer type = 1;
    private Integer teams = 20;
    private Integer weeks = 38;

    public EvolutionBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Only this constructor reads type, teams and weeks from the attributes. The defaults, which
     * the other constructors keep, are type 1, 20 teams and 38 weeks.
     */
    public EvolutionBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EvolutionBackground, 0, 0);

        try {
            type = a.getInteger(R.styleable.EvolutionBackground_evolution_type, 1);
            teams = a.getInteger(R.styleable.EvolutionBackground_evolution_teams, 20);
            weeks = a.getInteger(R.styleable.EvolutionBackground_evolution_weeks, 38);
        } finally {
            a.recycle();
        }

        init();
    }

    public EvolutionBackground(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Each zone has a card colour and a border colour. onDraw swaps each pair into the two band
     * paints row by row, so only those two paints are needed.
     */
    private void init() {
        paintBackground = new Paint();
        paintBackground.setStrokeWidth(0);
        paintBackgroundBorder = new Paint();
        paintBackgroundBorder.setStrokeWidth(0);
        colorC = context.getResources().getColor(R.color.colorCardGreen);
        colorCBorder = context.getResources().getColor(R.color.colorBorderGreen);
        colorE = context.getResources().getColor(R.color.colorCardYellow);
        colorEBorder = context.getResources().getColor(R.color.colorBorderYellow);
        colorD = context.getResources().getColor(R.color.colorCardRed);
        colorDBorder = context.getResources().getColor(R.color.colorBorderRed);
        colorN = context.getResources().getColor(R.color.colorCardLight);
        colorNBorder = context.getResources().getColor(R.color.colorBorderLight);

        lineAxis = new Paint();
        lineAxis.setColor(context.getResources().getColor(R.color.evolution_axis));
        lineAxis.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.evolution_line_axis));
        lineAxis.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.evolution_text));

        lineNumbers = new Paint();
        lineNumbers.setColor(context.getResources().getColor(R.color.colorPrimaryText));
        lineNumbers.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.evolution_line));
        lineNumbers.setStrokeJoin(Paint.Join.ROUND);
        lineNumbers.setStrokeCap(Paint.Cap.ROUND);
        lineNumbers.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.evolution_text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int margin_top = context.getResources().getDimensionPixelSize(R.dimen.margin_content_evolution);
        int margin_left_bottom = context.getResources().getDimensionPixelSize(R.dimen.evolution_margin);
        int margin_right = context.getResources().getDimensionPixelSize(R.dimen.evolution_line_axis);
        int text_margin = context.getResources().getDimensionPixelSize(R.dimen.evolution_text);
        int margin_bg = context.getResources().getDimensionPixelSize(R.dimen.evolution_margin_bg);

        // The plot area is the view minus margin_left_bottom on the left and bottom, margin_right
        // on the right and margin_top on top. Example: a width of 400, a left margin of 40, a
        // right margin of 2 and 38 weeks give sep_x = 358 / 38, about 9.42 px per week.
        float sep_x = (float)(getWidth()-margin_left_bottom-margin_right)/weeks;
        float sep_y = (float)(getHeight()-margin_left_bottom-margin_top)/teams;

        // Row i shows position i+1, counted from the top. The branches are tested in order and the
        // first match wins. Type 1 colours rows 0-3 with C, rows 4-5 with E and rows 17-19 with D.
        // Type 3 does the same but leaves row 5 neutral. Type 2 uses C for rows 0-1, E for rows
        // 2-5 and D for rows 18-21. Rows past teams-1 are never reached by the loop.
        for (int i=0; i<teams; i++) {
            if ((i>=0 && i<=3) && (type == 1 || type ==3)) {
                paintBackground.setColor(colorC);
                paintBackgroundBorder.setColor(colorCBorder);
            } else if (i==4 && (type ==1 || type == 3)) {
                paintBackground.setColor(colorE);
                paintBackgroundBorder.setColor(colorEBorder);
            } else if (i==5 && type==1) {
                paintBackground.setColor(colorE);
                paintBackgroundBorder.setColor(colorEBorder);
            } else if ((i>=0 && i<=1) && type==2) {
                paintBackground.setColor(colorC);
                paintBackgroundBorder.setColor(colorCBorder);
            } else if ((i>=2 && i<=5) && type==2) {
                paintBackground.setColor(colorE);
                paintBackgroundBorder.setColor(colorEBorder);
            } else if ((i>=17 && i<=19) && (type==1 || type == 3)) {
                paintBackground.setColor(colorD);
                paintBackgroundBorder.setColor(colorDBorder);
            } else if ((i>=18 && i<=21) && type==2) {
                paintBackground.setColor(colorD);
                paintBackgroundBorder.setColor(colorDBorder);
            } else {
                paintBackground.setColor(colorN);
                paintBackgroundBorder.setColor(colorNBorder);
            }
            // Each row is split into a band of height sep_y - margin_bg and a strip of height
            // margin_bg in the border colour at its bottom. Example: sep_y 30, margin_bg 2 and
            // margin_top 10 put row 0's band from y 10 to 38 and its strip from 38 to 40.
            canvas.drawRect(margin_left_bottom,
                            margin_top + (i * sep_y),
                            getWidth() - margin_right,
                            (i + 1) * sep_y + margin_top - margin_bg,
                            paintBackground);
            canvas.drawRect(margin_left_bottom,
                            (i + 1) * sep_y + margin_top - margin_bg,
                            getWidth() - margin_right,
                            margin_top + ((i + 1) * sep_y) ,
                            paintBackgroundBorder);
        }

        // Grid
        // Hor
        canvas.drawLine(margin_left_bottom, margin_top, getWidth() - margin_right, margin_top, lineAxis);
        // Ver
        canvas.drawLine(margin_left_bottom, margin_top, margin_left_bottom, getHeight() - margin_left_bottom, lineAxis);
        // Hor
        canvas.drawLine(margin_left_bottom, (getHeight() - margin_left_bottom), getWidth() - margin_right, (getHeight() - margin_left_bottom), lineAxis);
        // Ver
        canvas.drawLine(getWidth() - margin_right, margin_top, getWidth() - margin_right, getHeight() - margin_left_bottom, lineAxis);

        // Numbers x-line
        canvas.drawText("1", margin_left_bottom - (0*text_margin), getHeight() - margin_left_bottom + text_margin, lineNumbers);
        // Only a 42-week season gets the labels 21 and 42; any other count gets 19 and 38. Each
        // label starts text_margin left of its column boundary, so with 38 weeks "38" starts
        // text_margin left of the right axis.
        if (weeks == 42) {
            canvas.drawText("21", (margin_left_bottom - text_margin) + (21 * sep_x), getHeight() - margin_left_bottom + text_margin, lineNumbers);
            canvas.drawText("42", (margin_left_bottom - text_margin) + (42 * sep_x), getHeight() - margin_left_bottom + text_margin, lineNumbers);
        } else {
            canvas.drawText("19", (margin_left_bottom - text_margin) + (19 * sep_x), getHeight() - margin_left_bottom + text_margin, lineNumbers);
            canvas.drawText("38", (margin_left_bottom - text_margin) + (38 * sep_x), getHeight() - margin_left_bottom + text_margin, lineNumbers);
        }

        // Numbers y-line
        canvas.drawText("1", margin_left_bottom - (1.4f * text_margin), margin_top + text_margin, lineNumbers);
        // Each y label sits text_margin below the top of its row, 1.4 text_margins left of the
        // axis. Row k carries label k+1, so "4" is drawn on row 3. The labels mark where the
        // coloured zones of the current type end or begin, plus the last row.
        if (type == 1 || type == 3) canvas.drawText("4", margin_left_bottom - (1.4f * text_margin), margin_top + (3*sep_y) + text_margin, lineNumbers);
        if (type == 1 || type == 2) canvas.drawText("6", margin_left_bottom - (1.4f * text_margin), margin_top + (5*sep_y) + text_margin, lineNumbers);
        canvas.drawText("10", margin_left_bottom - (1.4f * text_margin), margin_top + (9*sep_y) + text_margin, lineNumbers);
        if (type == 1 || type == 3) {
            canvas.drawText("18", margin_left_bottom - (1.4f * text_margin), margin_top + (17 * sep_y) + text_margin, lineNumbers);
            canvas.drawText("20", margin_left_bottom - (1.4f * text_margin), margin_top + (19 * sep_y) + text_margin, lineNumbers);
        }
        // Type 2 labels reach row 21 for "22", past the default of 20 teams, so it needs teams set
        // to at least 22 for the label to match a drawn row.
        if (type == 2) {
            canvas.drawText("19", margin_left_bottom - (1.4f * text_margin), margin_top+ (18*sep_y) + text_margin, lineNumbers);
            canvas.drawText("22", margin_left_bottom - (1.4f * text_margin), margin_top + (21*sep_y) + text_margin, lineNumbers);
        }
    }
}
