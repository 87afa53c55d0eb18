/*
 * Shows city search results as a RecyclerView list with one text row per city. Each row joins the
 * local name (or plain name), province and country with ", ", and may add the first city label as
 * a coloured badge drawn into a bitmap and placed as an image span. Text matching the search
 * keyword is then coloured. addAll appends results and stores the keyword that every later bind
 * highlights. Each row view carries its CitySearchResultData as a tag and uses the click listener
 * held when its holder was created.
 */
package com.dradenix.newliveview.search.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.circlebound.CircleBoundTextView;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.tool.DeviceTool;
import com.garvenia.area.R;
import com.garvenia.area.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCityLiveAdapter extends AbsRecyclerAdapter {

    /**
     * Only ever appended to or cleared, never replaced; getData hands out this same list object.
     */
    private List<CitySearchResultData> cities = new ArrayList<>();
    /**
     * Read in the ItemViewHolder constructor, so holders created before setOnItemClickListener
     * keep the old value.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Keyword of the latest addAll; it is applied to every row on its next bind, including rows
     * added earlier.
     */
    private String keyword;

    public SearchCityLiveAdapter(Context context) {
        super(context);
    }

    /**
     * Appends rather than replaces, and lives must be non-null because ArrayList.addAll throws on
     * null.
     */
    public void addAll(List<CitySearchResultData> lives, String keyword) {
        this.keyword = keyword;
        cities.addAll(lives);
        notifyDataSetChanged();
    }

    public void clear() {
        if (cities != null) {
            cities.clear();
            notifyDataSetChanged();
        }
    }

    public List<CitySearchResultData> getData() {
        return cities;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder item = (ItemViewHolder) holder;
        List<CitySearchResultData.CityLabel> cityLabelList = cities.get(position).city_lable;
        CitySearchResultData citySearchResultData = cities.get(position);

        // Prefer localName and fall back to name; the check below turns a null result into "" so
        // later concatenation never yields "null".
        String localName = "";
        if(!TextUtils.isEmpty(citySearchResultData.localName)){
            localName = citySearchResultData.localName;
        }else{
            localName = citySearchResultData.name;
        }
        String localPname = citySearchResultData.localPname;
        String localCounname = citySearchResultData.localCounname;

        if(TextUtils.isEmpty(localName)){
            localName = "";
        }

        //北京市，北京市
        if(!TextUtils.isEmpty(localName)){
            if(!TextUtils.isEmpty(localPname)) {
                localPname = localName + ", "+localPname;
            } else {
                localPname = localName;
            }
        }

        //北京市，北京市，中国
        String city = localCounname;
        if(!TextUtils.isEmpty(localPname)){
            if(!TextUtils.isEmpty(localCounname)) {
                city = localPname + ", "+localCounname;
            } else {
                city = localPname;
            }
        }

        // A row stays visible when it has either address text or at least one label.
        if (!TextUtils.isEmpty(city) || (cityLabelList != null && cityLabelList.size() > 0)) {
            // Only the label branch can reach here with a null city, and "" keeps the span text
            // from starting with "null".
            if (city == null) {
                city = "";
            }
            if (cityLabelList != null && cityLabelList.size() > 0) {
                // Only the first label is ever shown.
                CitySearchResultData.CityLabel cityLabel = cityLabelList.get(0);
                if (cityLabel != null && cityLabel.name != null && !cityLabel.name.equals("")) {
                    // A new badge is built on every bind and never attached to the layout; it
                    // exists only to be drawn into a bitmap.
                    item.badgeView = new CircleBoundTextView(mContext);
                    item.badgeView.setTextSize(11);
                    item.badgeView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    int padding = (int) mContext.getResources().getDimension(R.dimen.margin_5dp);
                    item.badgeView.setPadding(padding, 0, padding, 0);
                    item.badgeView.setGravity(Gravity.CENTER);
                    item.badgeView.setIncludeFontPadding(false);
                    item.badgeView.setText(cityLabel.name);
                    // 0xFF0097E0 is used when the label carries no colour or its colour fails to
                    // parse.
                    setBadgeColor(0xFF0097E0, cityLabel.color, item.badgeView);
                    if (captureViewBitmap(item.badgeView) != null) {
                        VerticalImageSpan imageSpan = new VerticalImageSpan(mContext, captureViewBitmap(item.badgeView));
                        // The label name follows two spaces, and the image span covers exactly
                        // those name characters. Example: city "Paris, France" (13 chars) puts the
                        // span from 15 to 15 plus the name length.
                        SpannableString spannableString = new SpannableString(city + "  " + cityLabel.name);
                        spannableString.setSpan(imageSpan, (city + "  ").length(), (city + "  ").length() + cityLabel.name.length(), Spanned.SPAN_MARK_MARK);
                        item.localNameView.setText(spannableString);
                        item.localNameView.setVisibility(View.VISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(city)) {
                            item.localNameView.setVisibility(View.VISIBLE);
                            item.localNameView.setText(city);
                        } else {
                            item.localNameView.setVisibility(View.GONE);
                            item.localNameView.setText("");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(city)) {
                        item.localNameView.setVisibility(View.VISIBLE);
                        item.localNameView.setText(city);
                    } else {
                        item.localNameView.setVisibility(View.GONE);
                        item.localNameView.setText("");
                    }
                }
            } else if (!TextUtils.isEmpty(city)) {
                item.localNameView.setVisibility(View.VISIBLE);
                item.localNameView.setText(city);
            }
        } else {
            item.localNameView.setVisibility(View.GONE);
        }
        // Runs after the text is set because highlighting reads the view's current text.
        if (item.localNameView != null) {
            highlightMatches(item.localNameView, keyword);
        }
        // Read back by the fragment's click listener to find which city was tapped.
        item.itemView.setTag(cities.get(position));

    }

    /**
     * Values containing '#' go through Color.parseColor; other values are read as hex, and alpha
     * is forced opaque. Example: "FF0000" gives 0xFF0000 | 0xFF000000 = 0xFFFF0000; a parse
     * failure leaves the default.
     */
    private void setBadgeColor(int defaultColor, String colorStr, CircleBoundTextView circleBoundTextView) {
        if (colorStr != null && !colorStr.equals("")) {
            if (colorStr.contains("#")) {
                try {
                    defaultColor = Color.parseColor(colorStr);
                } catch (Exception ex) {

                }
            } else {
                try {
                    defaultColor = Integer.parseInt(colorStr, 16);
                } catch (Exception ex) {
                }
                defaultColor = (defaultColor | 0xFF000000);
            }
        }
        circleBoundTextView.setColor(defaultColor,defaultColor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches
        // it.
        return new ItemViewHolder(mInflater.inflate(com.dradenix.newliveview.R.layout.rv_item_search_live, parent, false));
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView localNameView;
        CircleBoundTextView badgeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // This id comes from com.garvenia.area.R, not the module's own R.
            localNameView = (TextView) itemView.findViewById(R.id.tv_search_result_local_name);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * The keyword is quoted before it is compiled, so every character matches literally. A
     * pattern that fails to compile leaves the text unhighlighted.
     */
    private void highlightMatches(TextView textView, String words) {
        // words must be non-null, since the quote call sits outside the try.
        String keyword = Pattern.quote(words);
        SpannableString spannableString = new SpannableString(textView.getText());
        try {
            Pattern p = Pattern.compile(keyword);
            Matcher matcher = p.matcher(spannableString);
            // Colours each non-overlapping, case-sensitive occurrence; e.g. "an" in "Japan"
            // colours characters 3 to 5.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(DeviceTool.getColorById(com.dradenix.newliveview.R.color.c_4294ea));
                spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {

        }
        textView.setText(spannableString);
    }

    /**
     * Measures the view at its unconstrained natural size, lays it out at that size, and returns
     * its drawing cache, or null if any step throws.
     */
    private static Bitmap captureViewBitmap(View view) {
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            return view.getDrawingCache();
        } catch (Exception e) {

        }
        return null;
    }

}
