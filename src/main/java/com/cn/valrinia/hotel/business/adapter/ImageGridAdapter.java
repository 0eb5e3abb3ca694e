/*
 * Feeds a grid of upload images, one cell per ImgList entry. An entry whose original URL is the
 * "000000" marker draws the add-photo button, and any other entry is loaded into a
 * SimpleDraweeView through the e_2 call chain. The constructor trims the list it receives, and
 * getView reuses cells through a holder kept in the view tag.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.a.a.e_2;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.library.photopicker.ImgList;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

//上传图片gridview的适配器
public class ImageGridAdapter extends BaseAdapter {
    private ArrayList<ImgList> images;
    private LayoutInflater inflater;
    private Context context;

    //传入图片集合，超出数量时去掉最后一个add图片，使多余的图片不显示
    public ImageGridAdapter(ArrayList<ImgList> images, Context context, int num) {
        this.images = images;
        // Removes at most one entry and changes the caller's own list. With num 9 and ten entries,
        // the last one is dropped and nine cells remain.
        if (images.size() > num) {
            images.remove(images.size() - 1);
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ImgList getImage(int position) {
        return images.get(position);
    }

    @Override
    public int getCount() {
        // Counts the list after any trimming done in the constructor.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            // Inflating with the parent but without attaching lets the grid apply the layout
            // params declared in item_image.
            convertView = inflater.inflate(R.layout.item_image, parent, false);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        String url = images.get(position).getOriginalImg();
        // The compare is exact, so the add cell must carry exactly this string as its original
        // URL.
        if (url.equals("000000")) {
            holder.imageView.setImageResource(R.mipmap.btn_photo_add);
        } else {
            // The library module's default_img resource is passed to two of the calls in this
            // chain.
            e_2.b(context)
                    .a(url)
                    .a(com.cn.valrinia.hotel.business.library.R.mipmap.default_img)
                    .b(com.cn.valrinia.hotel.business.library.R.mipmap.default_img)
                    .a()
                    .c()
                    .a(holder.imageView);
        }

        return convertView;
    }

    //该类仅仅是服务于get view函数的
    class ImageViewHolder {
        SimpleDraweeView imageView;
    }
}
