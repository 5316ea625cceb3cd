/*
 * Lists membership products in a RecyclerView with single choice. setDatas supplies the list, and
 * onBindViewHolder fills each row and its checkbox from the product's own checked flag. A tap
 * updates those flags and the checkedProduct field together, then redraws every row.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

/**
 * The membership products, one row each; a tap checks that product alone.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private Context context;
    private List<ProductVO> datas;
    /**
     * The last tapped product, or whatever setCheckedProduct set. Setting it leaves the products'
     * flags as they were.
     */
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    public void setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductVO product = datas.get(position);
        holder.tvName.setText(product.getName());
        holder.tvDes.setText(product.getDescription());
        holder.tvPrice.setText("¥" + product.getPrice());
        holder.cbChecked.setChecked(product.isChecked());
        // A tap clears every other flag by identity: with three products and the second tapped,
        // the flags become false, true, false. The full redraw then updates every checkbox, not
        // just this row.
        holder.itemView.setOnClickListener(v -> {
            for (ProductVO other : datas) {
                other.setChecked(other == product);
            }
            checkedProduct = product;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // Before setDatas, or after a null list, there are no rows, so onBindViewHolder never
        // reads a null list.
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvDes;
        private TextView tvPrice;
        private AppCompatCheckBox cbChecked;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvDes = view.findViewById(R.id.tvDes);
            tvPrice = view.findViewById(R.id.tvPrice);
            cbChecked = view.findViewById(R.id.cbChecked);
        }
    }
}
