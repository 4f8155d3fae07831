/*
 * Binds each Ringtone to a list row: name, a background color taken in turn from a fixed palette,
 * duration as minutes and seconds, size in kilobytes, and a play button whose image follows the
 * item's playing flag. The play button is registered as a child click target, so taps on it reach
 * the owning fragment's child click listener.
 */
package com.garraTo.TikTok.audio;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garraTo.TikTok.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AdapterRTones extends BaseQuickAdapter<Ringtone, BaseViewHolder> {
    /**
     * Formats a millisecond count as a time, so 75000 ms gives "01:15"; only the minutes within
     * the hour show.
     */
    SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
    int colorIndex = 0;
    String[] colors =  {"#FF8EC9A9", "#FF557262", "#FF6E0707", "#FF385C6D", "#FF547162", "#FF16A674", "#FF9E5B6F",
            "#FF552F56", "#FF8CCAA9", "#FFF1A092", "#FF385B6C", "#FF9D649B", "#FF88D6CF", "#FF552E55", "#FFF1A193",
            "#FF9D649A", "#FF3B6478", "#FF81B7CA", "#FF698064", "#FF55420D", "#FF0598D6", "#FF9C596D", "#FF52CC6C",
            "#FF385B6D", "#FFDDD78E", "#FF4F544C", "#FF89D7CF", "#FF82B8CB", "#FF583A67", "#FF9E659D", "#FF985885",
            "#FF9B5E90", "#FFC06D85", "#FFA5A207", "#FF481E5A", "#FF667F63", "#FF5026AD", "#FF9FCB72"};
    public AdapterRTones() {
        super(R.layout.zlkasdb_sqzlxek_tok);
        // A duration is no clock time: read in UTC, no zone's offset shifts its minutes.
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected void convert(BaseViewHolder helper, Ringtone  item) {
        // cycle through the background colors, one per bound row
        if(colorIndex>=colors.length) colorIndex = 0;
        // The color follows the order in which rows are bound, not the item position, so a row
        // rebound on scroll may change color. Size uses integer division, so 5000 bytes shows as
        // "4 kb".
        helper.setText(R.id.rtones_item_name, item.getName())
            .setBackgroundColor(R.id.rtones_item_rl, Color.parseColor(colors[colorIndex++]))
            .setText(R.id.rtones_item_duration, durationFormat.format(item.getDuration()))
            .setText(R.id.rtones_item_size, item.getSize() / 1024 + " kb")
            .addOnClickListener(R.id.rtones_item_play);
        if(item.playing){
            helper.setBackgroundRes(R.id.rtones_item_play, R.drawable.fguuczben_debluagas_tok);
        }else {
            helper.setBackgroundRes(R.id.rtones_item_play, R.drawable.ymqcdob_cgqecox_tok);
        }

    }
}
