/*
 * RecyclerView adapter that shows a caller-owned list of CountryListEntity rows, each with a
 * localized name and a "+" prefixed phone code, and keeps at most one row checked after a tap.
 * getItemViewType picks one of two layouts per entity, onCreateViewHolder inflates it, and the
 * ViewHolder looks up the same three views for either one. A tap tells the AdapterListener the
 * position, marks only that entity checked in the shared list and rebinds every row, so the
 * highlight colour follows the checked flag. Taps do nothing until setAdapterListener has been
 * called.
 */
package com.selvovan.pvcamera.module_user.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.ObjectUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.entity.CountryListEntity;

import java.util.List;
import java.util.Locale;

public class CountrySelectAdapter extends RecyclerView.Adapter<CountrySelectAdapter.ViewHolder> {

    private static final String TAG = CountrySelectAdapter.class.getSimpleName();
    /**
     * The list is kept by reference, and taps change its entities' checked flags, so the caller
     * sees the same checked state as the adapter.
     */
    private List<CountryListEntity> mList;
    private RequestOptions mRequestOptions;
    private AdapterListener mListener;

    /**
     * Read once in the constructor, so a later language change does not switch rows between zhName
     * and enName.
     */
    private boolean isChinaLanguage;

    public void setAdapterListener(AdapterListener listener) {
        this.mListener = listener;
    }

    public CountrySelectAdapter(List<CountryListEntity> list) {
        this.mList = list;
        mRequestOptions = new RequestOptions()
                .placeholder(R.color.color_white)
                .error(R.color.color_white);

        isChinaLanguage = LanguageUtils.getLanguageisChina();
    }

    boolean content_heilight = false;

    public void setClickHightLight(boolean contentHeilight) {
        this.content_heilight = contentHeilight;
    }

    //_____________________________________ViewtypeStart__________________
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    @Override
    public int getItemViewType(int position) {

        // An entity whose defaultCountry is 0 uses the item layout, and any other value uses the
        // header layout. Entities built through the constructor keep 0, so they get the item
        // layout.
        CountryListEntity countryListEntity = mList.get(position);
        if (countryListEntity.isDefaultCountry()) {
            return TYPE_ITEM;
        } else {
            return TYPE_HEADER;
        }
    }

    //_____________________________________ViewtypeEnd__________________

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_HEADER) {

            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.login_item_header_country, parent, false);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.login_item_select_country, parent, false);

        }
        // The view type is passed on because the holder chooses its view lookups by type.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Log.w("lzq", "onBindViewHolder:" + mList.size());
        // The position is captured at bind time and reused by the click handler below.
        final CountryListEntity countryListEntity = mList.get(position);

        // zhName is shown when the device language was Chinese at construction, enName otherwise.
        viewHolder.mTvCountryTitle.setText(isChinaLanguage ? countryListEntity.zhName : countryListEntity.enName);

        // Checked rows get the highlight colour. Unchecked rows are set back to white because
        // holders are recycled and could still carry the highlight from an earlier bind.
        if (countryListEntity.isChecked()) {
            viewHolder.mTvCountryTitle.setTextColor(viewHolder.mTvCountryTitle.getContext().getColor(R.color.color_ff_e30614));
        } else {
            if (viewHolder.mTvCountryTitle.getCurrentHintTextColor() != viewHolder.mTvCountryTitle.getContext().getColor(R.color.color_white)) {
                viewHolder.mTvCountryTitle.setTextColor(viewHolder.mTvCountryTitle.getContext().getColor(R.color.color_white));

            }
        }

        // The stored code gets a plus sign, for example "44" becomes "+44".
        viewHolder.mTvCountryCode.setText(String.format(Locale.ENGLISH,"+%s", countryListEntity.phoneCode));

        // The listener hears the position first, and only then does the checked state change.
        // Without a listener the tap changes nothing.
        viewHolder.itemView.setOnClickListener(v -> {
            if (ObjectUtils.nonNull(mListener)) {
                mListener.onItemClick(position);

                countryListEntity.setCheckedState(true);
                viewHolder.mTvCountryTitle.setTextColor(viewHolder.mTvCountryTitle.getContext().getColor(R.color.color_ff_e30614));

                // Every other row is unchecked. For example, in a three-row list tapped at
                // position 1, rows 0 and 2 are cleared and row 1 stays checked.
                for (int i = 0; i < mList.size(); i++) {
                    if (i != position) {
                        mList.get(i).setCheckedState(false);
                    }
                }

                // A full rebind is needed because the previously checked row can be anywhere in
                // the list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Both view types hold the same three views. A type other than the two defined leaves all
     * three fields null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCountryFlag;
        TextView mTvCountryTitle;
        TextView mTvCountryCode;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_HEADER:
                    mIvCountryFlag = itemView.findViewById(R.id.iv_country_flag);
                    mTvCountryTitle = itemView.findViewById(R.id.tv_country_title);
                    mTvCountryCode = itemView.findViewById(R.id.tv_country_code);
                    break;
                case TYPE_ITEM:
                    mIvCountryFlag = itemView.findViewById(R.id.iv_country_flag);
                    mTvCountryTitle = itemView.findViewById(R.id.tv_country_title);
                    mTvCountryCode = itemView.findViewById(R.id.tv_country_code);
                    break;
            }
        }
    }

    public interface AdapterListener {
        void onItemClick(int position);
    }
}
