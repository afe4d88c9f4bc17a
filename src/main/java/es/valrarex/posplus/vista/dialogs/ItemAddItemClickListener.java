package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.vista.dialogs.simple.CategoryEditDialog;

class ItemAddItemClickListener implements AdapterView.OnItemClickListener
{
    final ItemAddActivity itemAddActivity;

    ItemAddItemClickListener(ItemAddActivity itemaddactivity)
    {
        super();
        itemAddActivity=itemaddactivity;
    }

    /**
     * Position 0 opens CategoryEditDialog for a new category under the chosen one, and any other position selects that
     * category and shows it in the field. The popup is closed and its reference cleared either
     * way, so the next open builds a new one.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        if(i==0)
        {
            CategoryEditDialog dialog = new CategoryEditDialog(itemAddActivity,itemAddActivity.handler);
            dialog.setCategory(itemAddActivity.category);
            dialog.show();
        }
        else
        {
            itemAddActivity.categoryAdapter.selectPosition(i);
            itemAddActivity.category=itemAddActivity.categoryAdapter.itemAt(i);
            itemAddActivity.categoryView.setText(itemAddActivity.category.getName());
        }
        itemAddActivity.popup.dismiss();
        itemAddActivity.popup=null;
    }
}
