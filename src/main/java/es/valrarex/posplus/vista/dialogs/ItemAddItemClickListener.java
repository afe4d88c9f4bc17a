package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.vista.dialogs.simple.CategoryDialog;

class ItemAddItemClickListener implements AdapterView.OnItemClickListener
{
    final ItemAddActivity itemAddActivity;

    ItemAddItemClickListener(ItemAddActivity itemaddactivity)
    {
        super();
        itemAddActivity=itemaddactivity;
    }

    /**
     * Position 0 opens CategoryDialog for a new category, and any other position selects that
     * category and shows it in the field. The popup is closed and its reference cleared either
     * way, so the next open builds a new one.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        if(i==0)
            (new CategoryDialog(itemAddActivity,itemAddActivity.handler)).show();
        else
        {
            itemAddActivity.categoryAdapter.selectPosition(i);
            itemAddActivity.category=itemAddActivity.categoryAdapter.getCategoryAt(i);
            itemAddActivity.categoryField.setText(itemAddActivity.category.toArray());
        }
        itemAddActivity.categoryPopup.dismiss();
        itemAddActivity.categoryPopup=null;
    }
}
