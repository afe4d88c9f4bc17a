package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.adapters.TaxAdapter;

public class TaxManActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    // Vistas
        private ImageButton addButton;
        private ListView taxList;
    //Handlers
        Context context;
        TaxAdapter adapter;

// Logica de activity
//+++++++++++++++++++

    @Override   //CUANDO SE PULSA LA TECLA RETROCEDER
    public void onBackPressed() {
        super.onBackPressed();
    }   // END onBackPressed

    @Override   //GESTIONAMOS LA PULSACION SOBRE LOS BOTONES
    public void onClick(View view) {
        if(view == addButton)
            openAddTax();
    }   // END onClick

    @Override   //AL CREAR LA ACTIVITY
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_manager);
        this.context = this;
        //ENLAZAMOS CON LAS VISTAS
        this.addButton = (ImageButton) this.findViewById(R.id.activity_taxmanager_ibtn_add);
        this.taxList = (ListView) this.findViewById(R.id.activity_taxmanager_lv);
        //CONFIGURAMOS LOS MANEJADORES DE EVENTOS
        this.addButton.setOnClickListener(this);
        //OBTENEMOS EL ADAPTADOR LISTADO DE IMPUESTOS
        adapter = new TaxAdapter(TaxManActivity.this, MainActivity.posApp.getDataManager().getTaxTable().getItems(), null);
        adapter.refresh();
        this.taxList.setAdapter(adapter);
        this.taxList.setOnItemClickListener(new TaxItemClickListener(this));
        this.taxList.setOnItemLongClickListener(new TaxItemLongClickListener(this));
    }   // END onCreate

    @Override   //ANTES DE DESTRUIR EL DIALOGO
    protected void onDestroy() {
        setResult(0);
        super.onDestroy();
    }   //END onDestroy

    @Override   //AL PULSAR MANTENIENDO LA PULSACION SOBRE UNA FILA DE LA LISTA
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        showOptionsDialog(position);
        return false;
    }   // END onItemLongClick

    @Override   //AL RESTAURAR EL ESTADO DE LA ACTIVITY
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }   // END onRestoreInstanceState

    @Override   //PARA RECREAR LA ACTIVITY RECUPERANDO ALGUNOS ELEMENTOS QUE SE DESTRUYEN
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }   // onSaveInstanceState

    final void showOptionsDialog(final int position) {
        //OPCIONES
            final String[] options = {
                    getResources().getString(R.string.option_update),
                    getResources().getString(R.string.option_copy),
                    getResources().getString(R.string.option_delete)
            };
        //ADAPTADOR CON LAS OPCIONES
            final ArrayAdapter<String> opt_adapter = new ArrayAdapter<>(TaxManActivity.this, R.layout.dialog_item, options);
        //FABRICAMOS EL DIALOGO DE OPCIONES
            AlertDialog.Builder builder = new AlertDialog.Builder(TaxManActivity.this);
            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.dialog_title_select_an_option));
            builder.setAdapter(opt_adapter, new TaxOptionsListener(TaxManActivity.this, position));
            AlertDialog dialog = builder.create();
            dialog.show();
    }   //END showOptionsDialog

    private void openAddTax() {
        //COMPROBAMOS QUE SE PUEDE REGISTRAR UN NUEVO IMPUESTO, SINO, SE MUESTRA UN DIALOG DE AVISO DE LIMTACION
        boolean wideVersion = MainActivity.posApp.isReady(context);
        if(!wideVersion || (wideVersion && adapter.getCount() < 4)) {
            Intent addTax = new Intent(TaxManActivity.this, TaxAddActivity.class);
            startActivityForResult(addTax, 525);
        } else {
            CommonUtils.showToast(context, R.string.message_premium_required);
        }
    }   //END openAddTax

    @Override   //AL REGRESAR DE ALGUNA ACTIVITY
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //SI REGRESA DE REGISTRAR O DE MODIFICAR UN IMPUESTO
        int position;
        Long databaseId = 0l;
        if (requestCode == 525)   //*DEVUELVE EL ID DE BASE DE DATOS QUE HA SIDO ASIGNADO AL VOLVER
        {
            if(resultCode != 0)                                                                                         //SI LA ACTIVITY NO HA FINALIZADO CORRECTAMENTE
                return;
            databaseId = data.getLongExtra("DB_TAX_ID", -1l);                                        //RECUPERAMOS EL ID DE BASE DE DATOS
            if(databaseId <= 0l)                                                                                        //SI EL ID DEVUELTO NO ES SUPERIOR A 0
                return;
        }
        else if(requestCode == 269)   //DEVUELVE EL ID DE BASE DE DATOS SI SE REALIZA ALGUNA MODIFICACION EN LA ACTIVITY
        {
            if(resultCode != 0)                                                                                         //SI LA ACTIVITY NO HA FINALIZADO CORRECTAMENTE
                return;
            databaseId = data.getLongExtra("DB_TAX_ID", -1l);                                       //RECUPERAMOS EL ID DE BASE DE DATOS
            if(databaseId <= 0l)                                                                                        //SI EL ID DEVUELTO NO ES SUPERIOR A 0
                return;
        } else
            return;
        position = adapter.findPosition(databaseId);
        adapter.refresh();
        this.taxList.setSelection(position);
        adapter.notifyDataSetChanged();
    }   //END onActivityResult
}   //END CLASS
