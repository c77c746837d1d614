/*
 * Builds the list adapters the screens use, each an anonymous CommonAdapter or
 * MultiItemCommonAdapter that binds one entity per row into a ViewHolder. Row taps go back to the
 * caller through the small callback interfaces declared here. The one exception is the correct
 * action, which opens Activity_ChangeBaseMsg itself. The background music list also previews audio
 * through the static player, and play replaces that player on every preview.
 */
package com.zalvafen.daqsoft.agritainment.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RadioButton;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.MultiItemCommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.BackMusicEntity;
import com.zalvafen.daqsoft.agritainment.entity.CradReceiveEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.entity.RoomEntity;
import com.zalvafen.daqsoft.agritainment.entity.SiteEntity;
import com.zalvafen.daqsoft.agritainment.ui.Activity_ChangeBaseMsg;

import java.util.List;

/**
 * 各列表的适配器
 */
public class ResourceAdapter {
    /**
     * The one player that previews background music; pages stop it when they leave.
     */
    public static MediaPlayer player;

    /**
     * Called with the customer whose make view was tapped in the customer list.
     */
    public interface OnMakeBoradClick {
        void onMakeBoradClick(MainHotCustomEntity data);
    }

    /**
     * Called with the merchant whose card view was tapped in the pass list.
     */
    public interface ManegerCustomShow {
        void onShowCustomManeger(MainHotCustomEntity data);
    }

    /**
     * Called after the tapped music row has become the only selected one.
     */
    public interface onMusicClick {
        void onMusicClick(BackMusicEntity data);
    }

    //客房列表
    public static CommonAdapter getRoomListAdapter(Context context, List<RoomEntity> datas) {
        return new CommonAdapter<RoomEntity>(context, android.R.layout.simple_list_item_2, datas) {
            @Override
            public void convert(ViewHolder holder, RoomEntity room, int position) {
                holder.setText(android.R.id.text1, room.getRoomType());
                holder.setText(android.R.id.text2, "价格：" + room.getRoomPrice() + "  数量：" + room.getRoomNum());
            }
        };
    }

    //卡券领取记录
    public static CommonAdapter getCardReceiveList(Context context, List<CradReceiveEntity> datas) {
        return new CommonAdapter<CradReceiveEntity>(context, android.R.layout.simple_list_item_2, datas) {
            @Override
            public void convert(ViewHolder holder, CradReceiveEntity entity, int position) {
                holder.setText(android.R.id.text1, entity.getName() + "  " + entity.getPhone());
                holder.setText(android.R.id.text2, entity.getTime());
            }
        };
    }

    //站点列表
    public static CommonAdapter getCodeListAdapter(Context context, List<SiteEntity> datas) {
        return new CommonAdapter<SiteEntity>(context, android.R.layout.simple_list_item_1, datas) {
            @Override
            public void convert(ViewHolder holder, SiteEntity site, int position) {
                holder.setText(android.R.id.text1, site.getName());
            }
        };
    }

    //套餐筛选：价格为 0 且无标题的一项代表全部套餐
    public static CommonAdapter getRegionAdapter(Context context, List<MainHotTemplateEntity> datas) {
        return new CommonAdapter<MainHotTemplateEntity>(context, android.R.layout.simple_list_item_1, datas) {
            @Override
            public void convert(ViewHolder holder, MainHotTemplateEntity entity, int position) {
                String text;
                // Price "0" splits on the title: with a title the row reads 免费套餐, and with a null,
                // empty or "null" title it reads 全部套餐. Any other price gets the suffix, so "38"
                // reads 38元套餐.
                if (entity.getPrice().equals("0")) {
                    text = Utils.isnotNull(entity.getTitle()) ? "免费套餐" : "全部套餐";
                } else {
                    text = entity.getPrice() + "元套餐";
                }
                holder.setText(android.R.id.text1, text);
            }
        };
    }

    //卡券管理的商家列表
    public static CommonAdapter getCustomPassAdapter(Context context, List<MainHotCustomEntity> datas, final ManegerCustomShow show) {
        return new CommonAdapter<MainHotCustomEntity>(context, R.layout.item_custom_pass, datas) {
            @Override
            public void convert(ViewHolder holder, final MainHotCustomEntity entity, int position) {
                holder.setText(R.id.tv_name, entity.getName());
                holder.setText(R.id.tv_address, entity.getAddress());
                // The listener is set again on every bind, so a recycled row's view now points at
                // this entity rather than the one it showed before.
                holder.setOnClickListener(R.id.tv_card, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.onShowCustomManeger(entity);
                    }
                });
            }
        };
    }

    /**
     * 报单客户列表。type names the list kind (0 for customers); a row the server sends without an
     * id shows as an empty row.
     */
    public static MultiItemCommonAdapter getTaskListNewAdapter(final Context context, int type, List<MainHotCustomEntity> datas, final OnMakeBoradClick click) {
        // Layout index 0 is the customer row and 1 is the one-line placeholder; getItemViewType
        // below chooses between them by index.
        return new MultiItemCommonAdapter<MainHotCustomEntity>(context, datas, R.layout.item_task_list, android.R.layout.simple_list_item_1) {
            @Override
            public int getItemViewType(int position, MainHotCustomEntity entity) {
                // Returns 1 for the placeholder so it gets simple_list_item_1; the value must stay
                // 0 or 1, the number of layouts given above.
                return entity.isnull() ? 1 : 0;
            }

            @Override
            public void convert(ViewHolder holder, final MainHotCustomEntity entity, int position) {
                // The placeholder layout has only text1, so the method returns before looking up
                // the customer views, which that layout does not have.
                if (entity.isnull()) {
                    holder.setText(android.R.id.text1, "暂无客户");
                    return;
                }
                holder.setText(R.id.tv_name, entity.getName());
                holder.setText(R.id.tv_address, entity.getAddress());
                holder.setOnClickListener(R.id.tv_make, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click.onMakeBoradClick(entity);
                    }
                });
                holder.setOnClickListener(R.id.tv_correct, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The customer id travels to the edit screen as the pid extra.
                        context.startActivity(new Intent(context, Activity_ChangeBaseMsg.class).putExtra("pid", entity.getId()));
                    }
                });
            }
        };
    }

    //背景音乐：点一行选中它，试听用共享的播放器
    public static CommonAdapter getBackMusicAdapter(final onMusicClick click, Context context, final List<BackMusicEntity> datas) {
        return new CommonAdapter<BackMusicEntity>(context, R.layout.item_back_music, datas) {
            @Override
            public void convert(ViewHolder holder, final BackMusicEntity entity, int position) {
                holder.setText(R.id.tv_name, entity.getName());
                ((RadioButton) holder.getView(R.id.rb_select)).setChecked(entity.isIsselect());
                // The play view shows only when the url is not null, empty or "null", per
                // Utils.isnotNull.
                holder.getView(R.id.tv_play).setVisibility(Utils.isnotNull(entity.getUrl()) ? View.VISIBLE : View.GONE);
                holder.setOnClickListener(R.id.tv_play, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An address starting with http is used as it stands; a server path goes
                        // through getImageHttpUrl, so "/music/a.mp3" becomes the server url
                        // followed by music/a.mp3.
                        play(entity.getUrl().startsWith("http") ? entity.getUrl() : Utils.getImageHttpUrl(entity.getUrl()));
                    }
                });
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compares by reference, so only the tapped object ends up selected.
                        // notifyDataSetChanged then rebinds the visible rows to redraw their radio
                        // buttons before the callback runs.
                        for (BackMusicEntity music : datas) {
                            music.setIsselect(music == entity);
                        }
                        notifyDataSetChanged();
                        click.onMusicClick(entity);
                    }
                });
            }
        };
    }

    /**
     * Releases any earlier player first, so only one preview plays at a time. It then prepares the
     * new one with prepareAsync, which does not block the caller, and starts it from onPrepared.
     * Errors such as a bad address are printed, and then nothing plays.
     */
    private static void play(String url) {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
