/*
 * Pages through exam questions, one page per question, each showing its subject, its number,
 * either an image or HTML text, and numbered radio buttons for the options. The question list is
 * static, so all instances and every caller of getQuestions share it, and each constructor call
 * replaces it. Checking an option writes its number back to that question through
 * setQuestionIndex, so other code can read the chosen answers from the shared list.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.OnlineQuestion;
import com.dalbenia.nalandamodern.utils.ToggleButtonGroupTableLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class QuestionPagerAdapter extends PagerAdapter
{
    Context context;
    LayoutInflater inflater;
    /**
     * Static: the most recent constructor call decides which list every page and getQuestions use.
     */
    static ArrayList<OnlineQuestion> questions = new ArrayList<OnlineQuestion>();

    public QuestionPagerAdapter(Context context, ArrayList<OnlineQuestion> questions)
    {
        this.context = context;
        QuestionPagerAdapter.questions = questions;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static ArrayList<OnlineQuestion> getQuestions()
    {
        return questions;
    }

    @Override
    public int getCount()
    {
        return questions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View itemView = inflater.inflate(R.layout.pager_item_question, container, false);

        ImageView imgQuestion = (ImageView) itemView.findViewById(R.id.img_question);
        TextView txvQuestionNo = (TextView) itemView.findViewById(R.id.txv_question_no);
        final WebView webQuestion = (WebView) itemView.findViewById(R.id.txv_question);
        TextView subjectView = (TextView) itemView.findViewById(R.id.txv_subject);
        webQuestion.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webQuestion.setScrollbarFadingEnabled(false);
        webQuestion.setVerticalScrollBarEnabled(true);
        webQuestion.setHorizontalScrollBarEnabled(true);
        ToggleButtonGroupTableLayout tblOptions = (ToggleButtonGroupTableLayout) itemView.findViewById(R.id.tl_options);
        imgQuestion.setVisibility(View.GONE);
        webQuestion.setVisibility(View.GONE);
        subjectView.setText(questions.get(position).getSubjectName());
        // Question numbers shown are one-based: position 0 displays "1.".
        txvQuestionNo.setText((position + 1) + ".");
        String src = questions.get(position).getQuestionImage();
        // A non-empty image URL takes priority and Picasso loads it; otherwise the question text
        // is rendered as HTML in the WebView with no base URL. Both views were hidden just above
        // so that only the chosen one appears.
        if (src != null && !src.equalsIgnoreCase(null) && src.length() > 0)
        {
            imgQuestion.setVisibility(View.VISIBLE);
            Picasso.get().load(src).into(imgQuestion);
        }
        else
        {
            webQuestion.loadDataWithBaseURL(null, questions.get(position).getQuestionText(), "text/html", "UTF-8", null);
            webQuestion.setVisibility(View.VISIBLE);
        }
        // The options are rebuilt from scratch for each page that is created.
        tblOptions.removeAllViews();
        int OptionsCount = questions.get(position).getNoOfOptions();
        int Rows;
        // up to four option buttons per row
        if(OptionsCount > 4)
        {
            // Rounds up: 6 options give (6 + 3) / 4 = 2 rows and 9 give 3, while up to four
            // options always fit in one row.
            Rows = (OptionsCount + 3) / 4;
        }
        else
        {
            Rows = 1;
        }
        int optionIndex = 1;
        // Each row always adds the button at optionIndex, then up to three more while optionIndex
        // is below the count, and the trailing increment moves to the next row's first number.
        // With 6 options, row one holds 1 to 4 and row two holds 5 and 6; with 0 options the
        // single row still gets option 1.
        for(int i = 0; i < Rows; i++)
        {
            TableRow tableRow = new TableRow(context);
            tableRow.addView(createOptionButton(optionIndex, 1, position));
            if(optionIndex < OptionsCount)
                tableRow.addView(createOptionButton(++optionIndex, 1, position));
            if(optionIndex < OptionsCount)
                tableRow.addView(createOptionButton(++optionIndex, 1, position));
            if(optionIndex < OptionsCount)
                tableRow.addView(createOptionButton(++optionIndex, 1, position));
            ++optionIndex;

            tblOptions.addView(tableRow);
        }

        container.addView(itemView);
        return itemView;
    }

    /**
     * rowSpan becomes the cell's layout weight with zero width, so buttons share the row width
     * equally; every call here passes 1.
     */
    RadioButton createOptionButton(int index, float rowSpan, final int position) {
        final RadioButton optionButton = (RadioButton) inflater.inflate(R.layout.radio_button, null);
        final TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, rowSpan);
        params.gravity = Gravity.CENTER;
        optionButton.setLayoutParams(params);
        optionButton.setText(String.valueOf(index));
        // tag holds "<question position>_<option index>"
        optionButton.setTag(position + "_" + index);

        // The saved choice is checked before the listener is attached, so restoring it does not
        // trigger the write-back.
        if(questions.get(position).getQuestionIndex() == index)
            optionButton.setChecked(true);

        optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    String tag = optionButton.getTag().toString().trim();
                    // Splits the tag at the underscore: "3_2" gives question position 3 and option
                    // 2, which becomes that question's chosen index.
                    int questionPosition = Integer.parseInt(tag.substring(0, tag.indexOf("_")).trim());
                    int questionIndex =  Integer.parseInt(tag.substring(tag.indexOf("_") + 1).trim());
                    questions.get(questionPosition).setQuestionIndex(questionIndex);
                }
            }
        });

        return optionButton;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Each page is identified by the view that instantiateItem returned.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
