/*
 * Shows an image field as a thumbnail grid with camera and gallery buttons, and turns each
 * captured or picked picture into PNG bytes stored on the field. Each button first registers this
 * manager with the hosting activity when that is a CreerEvenementActivity, then starts an activity
 * for result with REQUEST_COMPOSANT_MANAGER_CAMERA or REQUEST_COMPOSANT_MANAGER_GALLERY. savePhoto
 * handles the camera file and addPhoto the gallery URI. The camera path needs the click to run
 * first, because the click sets photoEnCours, the file that savePhoto shrinks through
 * getPetitePhoto. Both paths add bytes with champ.addValeur and then refresh the grid adapter
 * built by updateUi.
 */
package com.normetec.prismandroid.vue.evenements.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;
import com.normetec.prismandroid.vue.evenements.ChampEvenementListAdapter;
import com.normetec.prismandroid.vue.evenements.ComposantPhotoAdapter;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.util.AndroidUtils;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.neogls.prismandroid.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComposantImagesManager extends AbstractComposantImageManager{

    /**
     * List shown by the thumbnail grid: the field's own value list when one exists, otherwise a
     * fresh empty list created in the constructor.
     */
    private List<byte[]> images;

    private TextView valeur;

    private View buttonCamera;
    private View buttonGallery;

    private TextView titre;
    private EditText textASaisir;
    private ChampImages champ;
    private boolean lectureSeule;

    /**
     * Request codes passed to startActivityForResult, so a camera capture (100) can be told apart
     * from a gallery pick (101).
     */
    public final static int REQUEST_COMPOSANT_MANAGER_CAMERA = 100;
    public final static int REQUEST_COMPOSANT_MANAGER_GALLERY = 101;

    /**
     * Reference to this manager for the anonymous click listeners, where a plain this would mean
     * the listener itself.
     */
    private ComposantImagesManager composantImagesManager=this;

    // Indique le nom de la photo qui est en cours de prise depuis la camera
    private String photoEnCours=null;
    private ImageView imageCamera;
    private ImageView imageGallery;
    /**
     * Within this class adapter names this photo grid adapter; the list adapter given to the
     * constructor goes to super instead.
     */
    private ComposantPhotoAdapter adapter;
    private GridView gallery;

    public ComposantImagesManager(ChampImages champ, Activity context, boolean lectureSeule, ChampEvenementListAdapter adapter) {

        super(context, adapter, lectureSeule);
        // A null value or a null list falls back to an empty list, so the grid never receives
        // null.
        ValeurChampImages valeurChampImages = champ.getValeurChamp();
        if (valeurChampImages != null && valeurChampImages.getValeurs() != null){

            images = valeurChampImages.getValeurs();
        }
        else {

            images = new ArrayList<byte[]>();
        }
        this.champ = champ;
        this.lectureSeule = lectureSeule;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.composantimage, null);

        // Label du champ
        titre = (TextView) view.findViewById(R.id.titre);
        // Tagging the root view with this manager lets code holding only the view get back to it.
        view.setTag(this);
        // Runs after titre is found, because majLibelleTitre writes through getTitre.
        majLibelleTitre();

        imageCamera = (ImageView) view.findViewById(R.id.image);
        valeur = (TextView) view.findViewById(R.id.text);
        textASaisir = (EditText) view.findViewById(R.id.valeurImageASaisir);
        buttonCamera = view.findViewById(R.id.button_camera);

        buttonCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Registration with the activity happens on every click, before the intent starts.
                if (context instanceof CreerEvenementActivity){

                    CreerEvenementActivity activity = (CreerEvenementActivity) context;
                    activity.addComposantImageManager(composantImagesManager);
                }
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The generated path is kept in photoEnCours so that savePhoto can find the file
                // the camera wrote.
                photoEnCours = genereNouvellePhoto();

                // The camera app writes the full-size image to this content URI, served by the
                // FileProvider with authority PrismUtils.PROVIDER.
                Uri imageUri = FileProvider.getUriForFile(context, PrismUtils.PROVIDER, new File(photoEnCours));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                context.startActivityForResult(intent,
                        REQUEST_COMPOSANT_MANAGER_CAMERA);
            }
        });

        imageGallery = (ImageView) view.findViewById(R.id.image_gallery);
        // Reassigns valeur, so after construction the field refers to the gallery text view rather
        // than R.id.text.
        valeur = (TextView) view.findViewById(R.id.text_from_gallery);
        buttonGallery = view.findViewById(R.id.button_from_gallery);

        buttonGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (context instanceof CreerEvenementActivity){

                    CreerEvenementActivity activity = (CreerEvenementActivity) context;
                    activity.addComposantImageManager(composantImagesManager);
                }

                // ACTION_PICK on the external image collection returns the chosen item as a
                // content URI, which addPhoto decodes.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                context.startActivityForResult(intent,
                        REQUEST_COMPOSANT_MANAGER_GALLERY);
            }
        });

        updateUi();
    }

    private void afficherPhoto(int currentPhoto) {
    }



    private void updateUi() {

        gallery = (GridView) view.findViewById(R.id.layout_image_thumbnail);
        // The grid adapter is given the images list itself, so notifyDataSetChanged shows whatever
        // that list holds at that moment.
        adapter = new ComposantPhotoAdapter(context, "", images, false);
        gallery.setAdapter(adapter);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int currentPhoto, long l) {
                afficherPhoto(currentPhoto);
            }
        });
    }



    @Override
    public Champ getChamp() {
        return champ;
    }

    /**
     * Reads the value fresh from champ rather than from the images list captured at construction;
     * an empty list also counts as not filled.
     */
    @Override
    protected boolean estRenseigne() {

        ValeurChampImages valeurChampImages = this.champ.getValeurChamp();
        // A field with no value or no list is empty.
        return valeurChampImages != null && valeurChampImages.getValeurs() != null && valeurChampImages.getValeurs().size()>0;
    }

    @Override
    public TextView getTitre() {

        return titre;
    }

    public void onChoixImage(int requestCode, String chemin) {


    }

    @Override
    public void savePhoto(){
        try {
            // Only the 100×100 thumbnail from getPetitePhoto is stored here, not the full camera
            // image.
            Bitmap bmp = getPetitePhoto(photoEnCours);

            ByteArrayOutputStream blobOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 is ignored and the bitmap is encoded
            // exactly.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, blobOutputStream);

            champ.addValeur(blobOutputStream.toByteArray());
            Toast.makeText(this.context, "Images ajout from camera", Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            // Any failure, including a null bitmap from getPetitePhoto, is reported in a toast and
            // nothing is added.
            Toast.makeText(this.context, "Excpetion camera :" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs on success and on failure alike.
        if (this.adapter != null) this.adapter.notifyDataSetChanged();
    }

    @Override
    public String getPhotoEnCours(){

        return photoEnCours;
    }

    /**
     * Returns a 100×100 thumbnail cached beside the photo as fichier + ".thumb"; for "/x/p1.jpg"
     * the cache is "/x/p1.jpg.thumb". The first call builds and saves it, later calls decode the
     * saved file, and any exception falls back to the erreurphoto drawable.
     */
    public Bitmap getPetitePhoto(String fichier) {
        Bitmap bm;
        try {
            File miniature = new File(fichier + ".thumb");
            if (!miniature.exists()) {
                int height = 100;
                int width = 100;
                Bitmap photo =  AndroidUtils.rotateBitmap(fichier);
                // Both sizes are 100, so the result is square whatever the aspect ratio of the
                // source.
                Bitmap petitePhoto = Bitmap.createScaledBitmap(photo, height, width, true);
                try {
                    BufferedOutputStream photoSauvee = new BufferedOutputStream(new FileOutputStream(miniature));
                    // The cached copy is JPEG at quality 70, so it is lossy even though savePhoto
                    // re-encodes the bitmap as PNG.
                    petitePhoto.compress(Bitmap.CompressFormat.JPEG, 70, photoSauvee);
                    photoSauvee.flush();
                    photoSauvee.close();
                } catch (IOException e) {
                    // A write failure is only logged; the thumbnail already in memory is still
                    // returned.
                    Log.e("Composant image composant", "", e);
                }
                bm = petitePhoto;
            } else {
                // decodeFile returns null for a file it cannot decode, and that null is returned
                // to the caller.
                bm = BitmapFactory.decodeFile(miniature.getAbsolutePath());
            }
            return bm;
        } catch (Exception e) {
            return BitmapFactory.decodeResource(PrismUtils.getPrismContext().getResources(), R.drawable.erreurphoto);
        }
    }

    @Override
    public void addPhoto(Uri data){
        try {
            // Unlike the camera path, the gallery image is decoded whole through the content
            // resolver and stored at full resolution.
            Bitmap bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data);
            ByteArrayOutputStream blobOutputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 0, blobOutputStream);
            champ.addValeur(blobOutputStream.toByteArray());
            Toast.makeText(this.context, "Images ajout from gallery" , Toast.LENGTH_LONG).show();


        } catch (Exception e) {
            Toast.makeText(this.context, "Excpetion gallery:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        if (this.adapter != null) this.adapter.notifyDataSetChanged();
    }
}
