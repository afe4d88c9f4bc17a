package es.valrarex.posplus.vista.adapters;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.Category2;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.MainActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter para el grid del punto de venta.
 */
public class SaleGridAdapter3 extends BaseAdapter {

    protected Context              context;
    protected Category             currentCategory; // << Categoría actual/abierta.
    protected Handler              handler;
    protected LayoutInflater       inflater;
    protected ArrayList<Item2>     products;       // << Referencias a productos/artículos.
    protected ArrayList<Category>  categories;     // << Referencias a categorías.
    protected ArrayList<Category2> images;         // << Lista de IMÁGENES.
    /**
     * Each TaggedValue is a category (30577), a product (30578) or a back tile (30576). getView
     * treats any other tag as a product.
     */
    protected ArrayList<TaggedValue> items;        // << Items que visualizamos en el punto de venta.
    protected boolean refreshing;                  // << Mientras se reinicia el adapter aquí se marca "TRUE".

    private MediaPlayer mediaPlayer;

    public SaleGridAdapter3(Context context, ArrayList<Category> categories,
                            ArrayList<Item2> products, ArrayList<Category2> images, Handler handler) {
        this.context = context;
        this.items = new ArrayList<TaggedValue>();
        this.categories = categories;
        this.products = products;
        this.images = images;
        // Categories must be assigned first, because findRootCategory reads them.
        this.currentCategory = findRootCategory();
        // Starts true, so the click listeners ignore taps until the first notifyDataSetChanged,
        // such as the one in setCategory.
        this.refreshing = true;
        this.handler = handler;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Rellena la vista de un artículo en el grid. */
    private void bindItemView(View view, TaggedValue item) {
        Item2 product = (Item2) item.getValue();

        LinearLayout ll              = (LinearLayout) view.findViewById(R.id.gis_ll);
        TextView     tvCantidad      = (TextView) view.findViewById(R.id.gis_tv_quantity);
        TextView     tvDescripcion   = (TextView) view.findViewById(R.id.gis_tv_desc);
        TextView     tvPrecio        = (TextView) view.findViewById(R.id.gis_tv_price);
        ImageView    ivImagen        = (ImageView) view.findViewById(R.id.gis_iv);
        ImageButton  ibPlus          = (ImageButton) view.findViewById(R.id.gis_ibtn_plus);
        ImageButton  ibMinus         = (ImageButton) view.findViewById(R.id.gis_ibtn_minus);
        // Comprobar STOCK y generar la config. de forma automática según la existencia:
        boolean gridItemEnabled = true;
        // When selling without stock, every product tile stays enabled whatever its stock.
        if (PosPrefs.isSellWithoutStock(context)) {
            // - No revisar el stock (se permite vender sin stock).
        } else {
            // - Revisar el stock para cada artículo:
            if (Double.parseDouble(product.getStock()) < 1) {
                // << Sin stock.
                view.setEnabled(true);
                // With less than one unit in stock, only the quantity box and the +/- buttons are
                // disabled. The tile itself stays enabled and keeps its click listener, and gets
                // the gray background.
                tvCantidad.setEnabled(false);
                ibMinus.setEnabled(false);
                ibPlus.setEnabled(false);
                gridItemEnabled = false;
            }
        }
        // Listeners capture this order and sale line at bind time. After a cart change the grid
        // must be rebound so they see the new line, which is why every change calls
        // notifyDataSetChanged.
        Order order = MainActivity.posApp.getStore().getCurrentTicket();
        ReportItem saleLine = order.findItem(Long.parseLong(product.getId()));
        view.setOnClickListener(new IncrementClickListener(this, saleLine, order, product)); // << INCREMENTAR cantidad del artículo.
        ibPlus.setOnClickListener(new PlusClickListener(this, saleLine, order, product));
        ibMinus.setOnClickListener(new MinusClickListener(this, saleLine, order));
        tvCantidad.setOnClickListener(new QuantityClickListener(this, product, saleLine));
        if (saleLine != null) {
            // Mostrar la cantidad del artículo directamente:
            tvCantidad.setText(MoneyFormat.formatQuantityWithSeparators(context, saleLine.getQuantity()));
            ll.setBackgroundResource(R.color.green);
            tvPrecio.setText(MoneyFormat.formatWithCurrency(context, saleLine.getNetValue()));
        } else {
            // Mostrar el precio (base) del artículo:
            tvCantidad.setText(MoneyFormat.formatQuantityWithSeparators(context, "0.0"));
            ll.setBackgroundResource(gridItemEnabled ? R.color.red : R.color.bg_gray);
            // A preview line that is never added to the order. It only gives the net price shown
            // for one unit, with the product's tax and any discount.
            ReportItem newSaleLine = new ReportItem();
            newSaleLine.setIdItem(product.getId());
            newSaleLine.setDescription(product.getBriefDescription());
            newSaleLine.setImpValue(product.getSalePrice());
            // A discountable flag above 0 takes the current customer's discount. Otherwise the
            // discount is "0".
            String saleLineDiscount = (0 < Integer.parseInt(product.getIsDiscountable())) ? order.getCustomer().getDiscount() : "0";
            newSaleLine.setDiscount(saleLineDiscount);
            // The product's tax id must be in the tax list; its percentage is copied onto the
            // preview line.
            int taxPos = MainActivity.posApp.getDataManager().getTaxTable().indexOfCode(Long.parseLong(product.getIdTax()));
            Discount currentDiscount = MainActivity.posApp.getDataManager().getTaxTable().getItems().get(taxPos);
            double percentage = Double.parseDouble(currentDiscount.getPercent());
            newSaleLine.setTax(String.valueOf(percentage));
            newSaleLine.setQuantity("1.000");
            tvPrecio.setText(MoneyFormat.formatWithCurrency(context, newSaleLine.getNetValue()));
        }
        tvDescripcion.setText(product.getBriefDescription());
        if (!product.getIdsFile().isEmpty()) {
            // Imagen (si la hay)
            String posibleImagen = product.getIdsFile();
            // BUSCAR LA IMAGEN EN EL STORAGE
            String img = "";
            // Slashes and backslashes are removed. With several ids, e.g. "12,15", only the first,
            // 12, is looked up.
            String posibleImagen2 = posibleImagen.replace("/", "");
            posibleImagen2 = posibleImagen2.replace("\\", "");
            if (posibleImagen2.contains(",")) {
                posibleImagen = posibleImagen2.split(",")[0]; // Si hay varias, obtengo la primera imagen:
            } else {
                posibleImagen = posibleImagen2;
            }
            CommonUtils.logDebug("ID DE IMAGEN: " + posibleImagen);
            boolean encontrado = false;

            // The product's image id is matched against the numeric ids in images. The file name of
            // the match is inside the image directory.
            for (int i = 0; !encontrado && i < images.size(); i++) {
                if (!encontrado && images.get(i).getIdNumber() == Long.parseLong(posibleImagen)) {
                    img = images.get(i).getFileName();
                    encontrado = true;
                }
            }

            String rutaFoto = StoragePaths.getImgDir(context) + "/" + img;
            File file = new File(rutaFoto);
            CommonUtils.logDebug("Path completo: " + rutaFoto);
            // Nothing is loaded when no image id matched or the file is missing. Views are never
            // recycled, so no old image remains.
            if (!img.isEmpty() && file.exists()) {
                CommonUtils.logDebug("Intentando mostrar: " + img);
                String imgPath = StoragePaths.getImgDir(context) + "/" + img;
                File imgFile = new File(imgPath);
                // TARGET CON GLIDE:
                Glide.with(context)
                        .load(imgFile)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivImagen);
            } // << NO TODOS los artículos tienen una imagen.
        }
    }

    /**
     * The root is the first category whose position value is 0. It returns null when there is
     * none.
     */
    public Category findRootCategory() {
        Category currentCategory = null;
        boolean found = false;
        for (int i = 0; !found && i < categories.size(); i++) {
            if (!found && 0 == categories.get(i).getPositionValue()) {
                found = true;
                currentCategory = categories.get(i);
            }
        }
        return currentCategory;
    }

    /**
     * Custom dialog for the quantity of a specified product.
     * @param context The context or the app.
     * @param product The products to show.
     * @param saleLine The line where the value should be added.
     */
    protected void showQuantityDialog(Context context, Item2 product, ReportItem saleLine) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(context.getString(R.string.set_quantity) + ' ' + context.getString(R.string.text_for));
        dialog.setContentView(R.layout.dialog_number_picker);
        Button btnCancela   = (Button) dialog.findViewById(R.id.dialog_number_picker_btn_cancela);
        Button btnEstablece = (Button) dialog.findViewById(R.id.dialog_number_picker_btn_establece);
        ImageButton btnPlus  = (ImageButton) dialog.findViewById(R.id.dialog_number_picker_ibtn_plus);
        ImageButton btnMinus = (ImageButton) dialog.findViewById(R.id.dialog_number_picker_ibtn_minus);
        TextView    tvHead   = (TextView) dialog.findViewById(R.id.dialog_number_picker_tv_head);
        EditText    etField  = (EditText) dialog.findViewById(R.id.dialog_number_picker_et_number);
        // Default value:
        tvHead.setText(product.getBriefDescription());
        // A one-element array so the dialog's listeners and text watcher share one mutable value.
        // It starts at the line's quantity, or 0 when there is no line.
        final double[] quantity = {(null != saleLine) ? saleLine.getQuantityAsDouble() : 0};
        etField.setText(MoneyFormat.formatThreeDecimals(String.valueOf(quantity[0])));
        // Selecting everything lets the first typed digit replace the current value.
        etField.selectAll();
        // Click events (numeric):
        btnPlus.setOnClickListener(new DialogPlusClickListener(this, quantity, etField));
        btnMinus.setOnClickListener(new DialogMinusClickListener(this, quantity, etField));
        etField.addTextChangedListener(new QuantityTextWatcher(this, quantity));
        btnEstablece.setOnClickListener(new QuantityConfirmListener(this, saleLine, quantity, product, dialog));
        btnCancela.setOnClickListener(new DismissListener(this, dialog));
        // Show dialog to user:
        dialog.show();
    }
    // MARK: - Setters

    public void setCategory(Category currentCategory) {
        // Cleared before the null check. A null category empties the items without notifying the
        // grid and keeps currentCategory.
        this.items.clear(); // << Limpiar lista/grid de productos.
        if (null != currentCategory) { // << NO puede ser una categoría NULA.
            // Grid order is the back tile first, then subcategories, then this category's
            // products.
            if (currentCategory.isSubcategory()) {
                // >> Añadir "ir atrás" si estamos en una subcategoría.
                TaggedValue item = new TaggedValue();
                this.items.add(item);
            }
            for (Category subcat : currentCategory.getSubcategories()) {
                TaggedValue item = new TaggedValue(subcat, 30577); // << Categoría.
                this.items.add(item);
            }
            for (Item2 item : this.products) {
                // Only products directly in this category are shown. Those of subcategories appear
                // when that subcategory is opened.
                if (item.getIdCategoryItemAsLong() == currentCategory.getIdValue()) {
                    TaggedValue tv = new TaggedValue(item, 30578); // << Artículo.
                    this.items.add(tv);
                }
            } // << Todos los ProductItem para esta categoría.
            // OK:
            this.currentCategory = currentCategory;
            this.notifyDataSetChanged();
        }
    }

    // MARK: - Getters

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    // MARK: - Event messages

    /**
     * (Sonido) - Reproduce un sonido/beep cuando se agrega un producto
     * al punto de venta.
     */
    protected void playBeep() {
        // A new player is created for each beep and overwrites the field. releaseMediaPlayer
        // releases only the one currently held.
        mediaPlayer = MediaPlayer.create(context, R.raw.beep);
        mediaPlayer.setOnCompletionListener(new ReleasePlayerListener(this));
        mediaPlayer.start();
    }

    /**
     * Liberar los recursos cuando termine el sonido.
     */
    public void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Envía al handler principal un mensaje vacío para refrescar el ticket.
     */
    protected void sendRefreshMessage() {
        MainActivity.mainHandler.sendEmptyMessage(707);
    }
    // MARK: - Sobreescrita de métodos

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is always inflated and convertView is ignored, because the three tile kinds
        // use different layouts.
        View vi;
        TaggedValue item = (TaggedValue) this.getItem(position);
        int tag = item.getTag();
        // default comes first but is chosen only when no case matches, so product tiles (30578)
        // end up here.
        switch (tag) {
            default: // << Artículo.
                vi = inflater.inflate(R.layout.grid_item_sale_selection, parent, false);
                this.bindItemView(vi, item);
                break;
            case 30577: // << Categoría.
                vi = inflater.inflate(R.layout.grid_item_square_category, parent, false);
                Category category = (Category) item.getValue();
                TextView tvDesc = (TextView) vi.findViewById(R.id.gic_sqtv_desc);
                tvDesc.setText(category.getName());
                vi.setOnClickListener(new CategoryItemClickListener(this, item));
                break;
            case 30576: // << Volver atrás.
                vi = inflater.inflate(R.layout.grid_item_square_back, parent, false);
                vi.setOnClickListener(new CategoryClickListener3(this));
        }
        return vi;
    }

    @Override
    public void notifyDataSetChanged() {
        // True only for the duration of the super call. The click listeners check it to ignore
        // taps while observers are notified.
        this.refreshing = true;
        super.notifyDataSetChanged();
        this.refreshing = false;
    }

} // << SaleGridAdapter3
