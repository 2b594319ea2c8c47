/*
 * Lets the user pick a base map and switch overlay layers on or off in a dialog. The constructor
 * snapshots each layer's name and visibility from the LayerManager into two parallel arrays, and
 * showDialog builds one check box per entry from them. The yes button passes the chosen base map
 * index to the activity and writes each check box state back to the layer of the same name. The no
 * button closes without changing anything. Layers added to the manager after construction do not
 * appear in the dialog.
 */
package com.normetec.prismandroid.vue.map;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neogls.prismandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mapsforge.map.layer.Layer;

public class LayerManagerFragment {

    /**
     * Check boxes created by showDialog, kept in the same order as items, so index i in both lists
     * refers to the same layer.
     */
    private List<CheckBox> cbLayers;
    PrismMapsActivity prismMapActivity;
    private RadioGroup radioGroup;
    LayerManager layerManager;
    String[] items;
    /**
     * Visibility of each layer at construction time, indexed like items; it seeds the check boxes
     * and is not updated afterwards.
     */
    boolean[] checkedLayer;

    public LayerManagerFragment(PrismMapsActivity prismMapActivity,LayerManager layerManager)
    {
        this.prismMapActivity=prismMapActivity;
        this.layerManager=layerManager;
        init();
    }

    private void init()
    {
        final Map<String, Layer> layers = this.layerManager.getLayers();
        List<String> items  = new ArrayList<>();
        List<String> checkedItems = new ArrayList();

        //PARCOURS LES LAYER
        this.items = new String[layers.size()];
        this.checkedLayer = new boolean[layers.size()];
        int i = 0;
        // Both arrays are filled in the map's key iteration order, so the dialog lists layers in
        // that order and the index i ties each name to its visibility.
        for (String key : layers.keySet()) {
            Layer layer = layers.get(key);
            items.add(key);
            this.items[i] = key;
            this.checkedLayer[i] = layer.isVisible();
            if (layer.isVisible()) {
                checkedItems.add(key);
            }
            i ++;
        }


    }

    public void showDialog() {
        final Dialog dialog=new Dialog(this.prismMapActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, the back key and touches outside do not close the dialog, so only
        // the two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout_layer_manager);
        final Window window = dialog.getWindow();
        // Colour 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));

        LinearLayout LLLayers=dialog.findViewById(R.id.layer_manager_layers_linear_layout);
        // The check boxes start from the snapshot's visibility; yes applies them to the layers.
        cbLayers = new ArrayList<>();
        for(int i = 0; i < items.length;i++) {
            CheckBox cb = new CheckBox(dialog.getContext());
            cb.setText(items[i]);
            cb.setChecked(checkedLayer[i]);
            LLLayers.addView(cb);
            cbLayers.add(cb);
        }
        Button noButton=(Button)dialog.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            dialog.dismiss();
            }
        });
        Button yesButton=dialog.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked radio button calls setBaseLayer with its own index: MAP 0, OSM 1,
                // WMS 2, Ortho 3. If none is checked, the base layer is left unchanged.
                if(((RadioButton)dialog.findViewById(R.id.layer_manager_radioGroup_MAP)).isChecked()) {
                    prismMapActivity.setBaseLayer(0);
                }
                if(((RadioButton)dialog.findViewById(R.id.layer_manager_radioGroup_OSM)).isChecked()) {
                    prismMapActivity.setBaseLayer(1);
                }
                if(((RadioButton)dialog.findViewById(R.id.layer_manager_radioGroup_WMS)).isChecked()) {
                    prismMapActivity.setBaseLayer(2);
                }
                if(((RadioButton)dialog.findViewById(R.id.layer_manager_radioGroup_Ortho)).isChecked()) {
                    prismMapActivity.setBaseLayer(3);
                }
                // Layers are looked up again by name at click time, so whatever entry the map
                // holds for that name now receives the check box state.
                for (int i = 0; i < items.length; i++) {
                    layerManager.getLayers().get(items[i]).setVisible(cbLayers.get(i).isChecked());
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
