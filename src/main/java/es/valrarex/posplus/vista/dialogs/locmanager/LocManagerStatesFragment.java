package es.valrarex.posplus.vista.dialogs.locmanager;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.LocationAdapter;

/**
 * Lists the stored states and offers update, copy and delete through a long press. The update
 * option (StateOptionsListener) launches with request code 0x010C, which onActivityResult switches
 * on, so the two must change together.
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
                MainActivity.posApp.getDataManager().getStateTable().toArray(), null);
        adapter.reload();

        //cargamos datos en el lvs
        lv.setAdapter(adapter);

        //listeners
        lv.setOnItemClickListener(new StatesItemClickListener(this));
        lv.setOnItemLongClickListener(new StatesItemLongClickListener(this));
        return v;
    }


    /**
     * The cases 0, 1 and 2 of StateOptionsListener follow the order of this array, so reordering
     * the strings means reordering the cases.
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

        builder.setAdapter(dlg_Adapter, new StateOptionsListener(this, pPosition));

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

            case 0x010C://Resultado de editar producto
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
