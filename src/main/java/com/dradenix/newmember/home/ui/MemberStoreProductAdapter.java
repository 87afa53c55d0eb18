/*
 * Lists member goods in a RecyclerView, each row showing a product image, a name and a member
 * price. addData replaces the contents of the adapter's own list, and bind reads the goods at the
 * row position. Each good's url is stored on its row under the R.id.id_tag key, so the single
 * click listener supplied by the caller can read it.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberStoreProductAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Created empty in the constructor and afterwards only cleared and refilled, so the reference
     * itself is never reassigned.
     */
    private List<MemberGoods> goods;
    private View.OnClickListener clickListener;

    public MemberStoreProductAdapter(Context context) {
        this.context = context;
        goods = new ArrayList<>();
    }

    /**
     * Copies the given items into the existing list, replacing earlier contents. A null argument
     * fails at addAll. No change notification is sent here.
     */
    public void addData(List<MemberGoods> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productVH = (ProductViewHolder) holder;
        productVH.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_newmember_home_item_store_product, null);
        return new ProductViewHolder(view);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 单个精选商品item
     *
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage;
        private TextView nameView;
        private TextView priceView;
        /**
         * Image load size in pixels, fixed at 144 by 96 dp and converted once per holder.
         */
        private final int imageWidth = DeviceTool.dp2px(144);
        private final int imageHeight = DeviceTool.dp2px(96);

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.iv_product);
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.tv_member_price);
        }

        public void bind(int position) {
            MemberGoods itemData = goods.get(position);
            String displayName = itemData.name + itemData.name + itemData.name;
            nameView.setText(displayName);
            priceView.setText("会员价" + itemData.member_price);
            ImageUtils.loadImage(context, itemData.path, productImage, imageWidth, imageHeight, ImageUtils.getDefaultDrawableRes());
            // Kept under a keyed tag so the caller's listener can get the link with
            // getTag(R.id.id_tag).
            itemView.setTag(R.id.id_tag, itemData.url);
            // All rows share the caller's listener, which can tell rows apart only by the tag set
            // above.
            itemView.setOnClickListener(clickListener);
        }
    }
}
