package es.valrarex.posplus.vista.dialogs.locmanager;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.LocationAdapter;

/**
 * Lists stored locations and opens LocationActivity for them. A tap launches with request code 524
 * and the update option with 268, and onActivityResult switches on those same numbers, so the two
 * must change together.
 */
public class LocManagerStatesFragment extends Fragment implements View.OnClickListener {
    View v;

    //Componentes
    private ListView lv;
    LocationAdapter adapter;
    private ViewGroup container;

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pBundle) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        v = pInflater.inflate(R.layout.fragment_locmanager_states, pContainer, false);

        container = pContainer;
        //inicializamos lvs
        lv = v.findViewById(R.id.frag_locmanager_states_lv);

        adapter = new LocationAdapter(v.getContext(),
                MainActivity.appContainer.getDatabase().getLocationTable().getLocations(), null);
        adapter.reload();

        //cargamos datos en el lvs
        lv.setAdapter(adapter);

        //listeners
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Sends the row id and position. The tap path stores the id under a different key
                // than the update option below, and each launch carries only its own key.
                Intent i1 = new Intent(v.getContext(), LocationActivity.class);
                i1.putExtra("LOCMANAGER_STATE_SELECTED_PRODUCT_REF_ID", l);
                i1.putExtra("LOCMANAGER_STATE_SELECTED_PRODUCT_POSITION", i);
                startActivityForResult(i1, 524);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                showOptionsDialog(i);
                return true;
            }
        });
        return v;
    }


    /**
     * The switch cases 0, 1 and 2 follow the order of this array, so reordering the strings means
     * reordering the cases.
     */
    final void showOptionsDialog(final int pPosition) {
        String[] option = {getResources().getString(R.string.option_update),
                getResources().getString(R.string.option_copy),
                getResources().getString(R.string.option_delete)};

        final ArrayAdapter<String> dlg_Adapter = new ArrayAdapter<>(v.getContext(),
                R.layout.dialog_item,
                option);

        //Generamos el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.dialog_title_select_an_option));

        builder.setAdapter(dlg_Adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                switch (pWhich) {
                    case 0: //Modificar
                        // Only an empty list is guarded against. pPosition itself is not
                        // range-checked.
                        if (adapter.getCount() > 0) {
                            long id = adapter.getIdReference(pPosition);
                            Intent i = new Intent(v.getContext(), LocationActivity.class);
                            i.putExtra("LOCMANAGER_STATE_SELECTED_PRODUCT_POSITION", pPosition);
                            i.putExtra("DB_LOCMANAGER_ID", id);
                            startActivityForResult(i, 268);
                        }
                        break;

                    case 1: //Duplicar
                        if (adapter.getCount() > 0) {
                            Location productBackup = (Location) adapter.getDataRef(pPosition);

                            productBackup.setId(0);//creamos un nuevo id para el producto

                            // Any return above 0 counts as a successful copy. Zero or below shows
                            // the failure toast.
                            long newID = adapter.addItem(productBackup.toArray());
                            if (newID > 0) {
                                adapter.reload();
                                // Jumps to the last row after reload, where the copy is expected
                                // to appear.
                                lv.setSelection(lv.getCount() - 1);
                                adapter.notifyDataSetChanged();//refrescar Datos
                                CommonUtils.showToast(v.getContext(), R.string.msg_admin_delete_success);

                            } else {
                                CommonUtils.showToast(v.getContext(), R.string.msg_admin_delete_fail);
                            }
                        }
                        break;
                    case 2: //Eliminar
                        if (!adapter.isEmpty()) {
                            // The id is read before deleting because after reload the position no
                            // longer maps to that row.
                            long id = adapter.getIdReference(pPosition);//El id lo 1ºconseguimos para asi luego seleccionar el previo

                            boolean isDeleted = adapter.deleteItem(id);
                            // The list is reloaded whether or not the delete succeeded.
                            adapter.reload();

                            if (isDeleted) {
                                // Selects the previous row. Deleting at position 5 selects 4, and
                                // deleting at 0 or 1 selects 0.
                                lv.setSelection((pPosition > 1) ? pPosition - 1 : 0);
                                adapter.notifyDataSetChanged();//refrescar
                                CommonUtils.showToast(v.getContext(), R.string.msg_admin_delete_success);
                            } else
                                CommonUtils.showToast(v.getContext(), R.string.msg_admin_delete_fail);
                        }
                        break;
                }
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        // Only result code 0x0000 is handled, and every other result is ignored. An id of 0 or
        // below (the default is -1 when the extra is missing) means nothing was saved.
        switch (pRequestCode) {

            case 524://resultado de anyadir producto
                switch (pResultCode) {
                    case 0x0000://OK aceptado
                        long id = pData.getLongExtra("DB_LOCMANAGER_ID", -1);
                        if (id > 0) {//si el id no es valido se ha desechado la creación
                            // The position is looked up before reload() re-reads the data.
                            int pos = adapter.selectById(id);
                            adapter.reload();
                            lv.setSelection(pos); //seleccionar el nuevo producto
                            adapter.notifyDataSetChanged();//refrescar Datos
                        }
                        break;
                }
                break;

            case 268://Resultado de editar producto
                switch (pResultCode) {
                    case 0x0000://OK aceptado
                        long id = pData.getLongExtra("DB_LOCMANAGER_ID", -1);
                        if (id > 0) {//si el id no es valido se ha desechado la creación

                            int pos = adapter.selectById(id);
                            adapter.reload();
                            lv.setSelection(pos);
                            adapter.notifyDataSetChanged();//refrescar Datos
                        }
                        break;
                }
                break;
        }
    }
}
