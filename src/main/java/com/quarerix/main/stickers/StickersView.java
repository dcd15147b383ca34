/*
 * A custom LinearLayout that shows one sticker pack as a grid, with a title bar, search box,
 * description, action buttons and a banner holder. initViews inflates the layout, injects the
 * banner and sender objects, takes the listener from the hosting activity and loads the banner.
 * After that, setPackAndFlag stores the pack and the bypass flag, and setUpViews builds the grid,
 * adapter and click handlers before calling setStickerPack to show or hide the pack-specific
 * buttons. The bypass flag hides the done button and skips the installed-app check for the add
 * button. Custom packs can be renamed, which writes the name, the creator and a raised version as
 * text files in the pack's directory, and they can be sent as webp attachments.
 */
package com.quarerix.main.stickers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarerix.R;
import com.quarerix.main.MainApplication;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.BannerAds;
import unnamed.BusProvider;
import unnamed.IntentUtils;
import unnamed.Sticker;
import unnamed.StickerPack;
import unnamed.StickerPackActivity;
import unnamed.StickerPackStore;
import unnamed.StickersAdapter;
import unnamed.StickersListener;
import unnamed.WhatsAppSender;
import unnamed.WhatsAppUtils;

public class StickersView extends LinearLayout  implements SearchView.OnQueryTextListener {

    public StickersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StickersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public StickersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Unlike the other constructors, this one does not call initViews, so the view fields stay
     * null until initViews is called directly.
     */
    public StickersView(@NonNull Context context) {
        super(context);
    }

    public RecyclerView recyclerView;
    public ViewGroup rootView;
    public View addToWhatsAppView;
    public View editNameView;
    public View sendToDevView;
    public GridLayoutManager layoutManager;
    public SearchView searchView;
    public View doneView;
    public TextView titleText;
    public ImageView iconTitle;
    public View titleView;

    /**
     * When true, the done button is hidden, the installed-app check for the add button is skipped,
     * and the adapter is built with the same flag.
     */
    public boolean bypassWhatsAppCheck;
    public SharedPreferences preferences;

    public Activity activity;
    public StickerPack stickerPack;
    public StickersListener listener;
    public StickersAdapter adapter;
    public Context context;
    @Inject public BannerAds bannerAds;
    @Inject public WhatsAppSender whatsAppSender;

    public TextView disclaimerView;

    /**
     * Must run before setUpViews, because every view field and the injected bannerAds are set
     * here.
     */
    public void initViews(Context context){
        this.context = context;
        MainApplication.getAppComponent().inject(this);
        // The "artist" key in these preferences is the default creator name shown in the rename
        // dialog.
        preferences = context.getSharedPreferences("com.quarerix", Context.MODE_PRIVATE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sticker, this, true);

        // The hosting context must be an Activity, and for the listener a StickerPackActivity, or
        // these casts throw.
        activity = (Activity) context;
        if(context != null)
            listener = (StickerPackActivity) context;

        // Registers this view on the host's bus only when the host provides one.
        if(context instanceof BusProvider)
            ((BusProvider) context).getBus().register(this);

        titleView = rootView.findViewById(R.id.title);
        iconTitle = rootView.findViewById(R.id.icon_title);
        titleText = rootView.findViewById(R.id.text_title);
        doneView = rootView.findViewById(R.id.done);
        sendToDevView = rootView.findViewById(R.id.sendtodev);
        searchView = rootView.findViewById(R.id.searchView);
        disclaimerView = rootView.findViewById(R.id.disclaimer);
        editNameView = rootView.findViewById(R.id.edit_stickerpack_name);
        addToWhatsAppView = rootView.findViewById(R.id.addtowhatsapp);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        ViewGroup bannerAdsHolder = rootView.findViewById(R.id.banneradholder);
        bannerAds.loadBanner(context, bannerAdsHolder);
    }

    /**
     * Set when openNameEditor runs before the edit button exists; setUpViews reads it after wiring
     * the button and then clears it.
     */
    public boolean pendingEditName;

    /**
     * Opens the rename dialog by clicking the edit button, so it only works after setUpViews has
     * attached that button's click handler.
     */
    public void openNameEditor() {
        if(editNameView != null)
            editNameView.performClick();
        else
            pendingEditName = true;
    }

    /**
     * Set when the pack or the views are not ready yet, so the pack is only stored.
     */
    public boolean packPending;

    /**
     * Shows or hides the edit, add and send buttons for the pack, sets the title and hands the
     * pack to the adapter, which must already exist because setUpViews creates it first.
     */
    public void setStickerPack(StickerPack pack) {
        stickerPack = pack;
        if(pack == null || activity == null || editNameView == null) {
            packPending = true;
            return;
        }
        packPending = false;

        // Only custom packs can be renamed; tapping the title then opens the same editor as the
        // edit button.
        if (pack.custom) {
            editNameView.setVisibility(View.VISIBLE);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editNameView.performClick();
                }
            });
        } else {
            editNameView.setVisibility(View.GONE);
        }

        // The add button is hidden when the pack is not enabled, or when the app is not installed
        // and the check is not bypassed.
        if (!pack.whatsAppEnabled || (!bypassWhatsAppCheck && !WhatsAppUtils.isWhatsAppInstalled(getContext())))
            addToWhatsAppView.setVisibility(View.GONE);
        else {
            addToWhatsAppView.setVisibility(View.VISIBLE);
            addToWhatsAppView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Packs with fewer than three stickers are refused with a toast, for
                        // example two stickers gives the message and sends nothing.
                        if (adapter.getStickerCount() >= 3) {
                            if (WhatsAppUtils.checkPack(activity, pack.identifier, pack.name)) {
                                // Custom packs are always sent under the fixed id "custom" rather
                                // than their own identifier.
                                String id = pack.custom ? "custom" : pack.identifier;
                                whatsAppSender.send(id);
                            }
                        } else {
                            Toast.makeText(context, "A sticker pack should have minimum 3 stickers to be added to Whatsapp", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The send button exists only for custom packs and passes the adapter's current sticker
        // URIs.
        if (pack.custom) {
            sendToDevView.setVisibility(View.VISIBLE);
            sendToDevView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendStickers(adapter.getStickerUris());
                }
            });
        } else {
            sendToDevView.setVisibility(View.GONE);
        }

        // The title bar shows the name in upper case, for example "my pack" becomes "MY PACK".
        titleText.setText(pack.name.toUpperCase());
        adapter.setPack(pack);
    }

    /**
     * Builds one multi-attachment send intent for the given sticker files, pinned to a single
     * target package, with a fixed recipient and a subject that includes the pack name.
     */
    public void sendStickers(List<Uri> stickerUris){
        String[] TO = {"developer@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        emailIntent.setType("image/webp");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Quarerix Stickers ["+stickerPack.name+"]");

        ArrayList<Uri> uriList = new ArrayList<>();

        for(Uri fileUri: stickerUris){
            // Each URI's path is turned back into a File so FileProvider can issue a content URI;
            // FileProvider throws for files outside its configured roots.
            File file = new File(fileUri.getPath());
            fileUri = FileProvider.getUriForFile(context, "com.quarerix.provider", file);
            // Each content URI is added to the attachment list and granted to the intent one by
            // one, in addition to the intent-wide flags below.
            uriList.add(fileUri);
            ((StickerPackActivity) context).permissions.grant(emailIntent, fileUri);
        }

        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

        // These flags let the receiving app open the content URIs in EXTRA_STREAM.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        emailIntent.setPackage("com.google.android.gm");

        IntentUtils.launchIntent(context, emailIntent);
    }

    /**
     * Only stores the values; nothing is shown until setUpViews runs.
     */
    public void setPackAndFlag(StickerPack stickerPack, boolean bypassWhatsAppCheck) {
        this.stickerPack = stickerPack;
        this.bypassWhatsAppCheck = bypassWhatsAppCheck;
    }

    /**
     * Requires initViews and setPackAndFlag to have run, because it uses the views and stickerPack
     * right away.
     */
    public void setUpViews(){
        disclaimerView.setText(stickerPack.getDescription());
        disclaimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the description selected when tapped; onSelectionCleared from the adapter
                // sets it back.
                disclaimerView.setSelected(true);
            }
        });

        if(stickerPack.searchable) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the search box is expanded the title bar is hidden, and closing the
                    // search restores it.
                    titleView.setVisibility(View.GONE);
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    titleView.setVisibility(View.VISIBLE);
                    // Returning false lets SearchView run its own close handling.
                    return false;
                }
            });
        }else
            searchView.setVisibility(View.GONE);
        // The query listener is attached even when search is hidden, so filtering goes through
        // onQueryTextChange in both cases.
        searchView.setOnQueryTextListener(this);

        iconTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity != null)
                    activity.onBackPressed();
            }
        });


        // Four columns is the default when the pack's column resource cannot be read, because the
        // exception is swallowed.
        int spanCount = 4;
        try {
           spanCount = context.getResources().getInteger(stickerPack.columnsResId);
        } catch (Exception e){}
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        if(bypassWhatsAppCheck)
            doneView.setVisibility(View.GONE);
        else{
            doneView.setVisibility(View.VISIBLE);
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a selection, the activity returns RESULT_OK with the sticker's location
                    // and finishes; otherwise a hint toast appears.
                    Sticker selectedSticker = adapter.getSelectedSticker();
                    if(selectedSticker != null){
                        Intent i = new Intent();
                        // Asset packs pass the asset path plus file name, directory packs pass the
                        // file URI, and a pack that has both passes both extras.
                        if (stickerPack.assetPath != null)
                            i.putExtra("asset_path", stickerPack.assetPath + "/" + selectedSticker.fileName);
                        if (stickerPack.directory != null)
                            i.putExtra("sticker_file_uri", selectedSticker.uri);

                        i.putExtra("sticker_selected", true);
                        activity.setResult(Activity.RESULT_OK, i);
                        activity.finish();
                    } else {
                        // Show the hint next to the done button
                        int[] loc = new int[2];
                        doneView.getLocationOnScreen(loc);
                        Toast toast = Toast.makeText(activity, "No image selected", Toast.LENGTH_SHORT);
                        // The toast is placed one button-width to the left of the done button; for
                        // example, a button at x=900 that is 100 wide puts the toast at x=800.
                        toast.setGravity(Gravity.TOP|Gravity.START, loc[0] - doneView.getWidth(), loc[1]);
                        toast.show();
                    }
                }
            });
        }


        // The adapter must exist before setStickerPack at the end of this method, which calls
        // adapter.setPack.
        adapter = new StickersAdapter(activity, bypassWhatsAppCheck);
        adapter.setListener(new StickersAdapter.Listener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onDeleteRequested(final Sticker sticker) {
                // Deleting is refused when only one sticker is left, so a pack never becomes empty
                // here.
                if(adapter.getStickerCount() > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.alert_delete_sticker);
                    builder.setPositiveButton(R.string.confirm, null);
                    builder.setNegativeButton(R.string.cancel, null);
                    final AlertDialog alert = builder.create();
                    alert.show();
                    // The confirm handler is attached after show because getButton returns null
                    // before that; replacing the button's click handler stops the automatic
                    // dismiss, so the code dismisses the dialog itself.
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The file is deleted before the sticker is taken out of the
                                // adapter; any failure is ignored and the dialog still closes.
                                File file = new File(sticker.uri.getPath());
                                file.delete();
                                adapter.removeSticker(sticker);
                            } catch (Exception e) {
                            }
                            if (alert != null)
                                alert.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(context, "You can't delete the last sticker in this pack. Delete the sticker pack itself instead.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSelectionCleared(Sticker sticker) {
                try {
                    disclaimerView.setSelected(false);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStickerShare(String stickerPath) {
                if (listener != null) {
                    // Sharing is passed to the host with the current sticker count and pack
                    // version, and only when a listener exists.
                    listener.shareStickerFile(stickerPath, adapter.getStickerCount(), stickerPack.version);
                }

            }
        });
        recyclerView.setAdapter(adapter);

        editNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

                // The dialog fields start from the pack's name and creator, and the creator falls
                // back to the saved "artist" preference.
                final View promptsView = LayoutInflater.from(activity).inflate(R.layout.edit_sticker_pack_name, null);
                final EditText stickerNameEdit = promptsView.findViewById(R.id.edittext_sticker_pack_name);
                stickerNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                stickerNameEdit.setText(stickerPack.name);
                stickerNameEdit.setGravity(Gravity.CENTER);

                final EditText artistNameEdit = promptsView.findViewById(R.id.edittext_sticker_pack_creator_name);
                artistNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                artistNameEdit.setText(stickerPack.creator != null ? stickerPack.creator : preferences.getString("artist", null));
                artistNameEdit.setGravity(Gravity.CENTER);


                alertDialogBuilder.setTitle("Enter custom sticker-pack name")
                        .setView(promptsView)
                        .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    String title = stickerNameEdit.getText().toString();
                                    String creator = artistNameEdit.getText() != null ? artistNameEdit.getText().toString() : null;
                                    // An empty title becomes null so the stored name is kept, and
                                    // an empty creator is stored as an empty string.
                                    title = TextUtils.isEmpty(title) ? null : title;
                                    creator = TextUtils.isEmpty(creator) ? "" : creator;
                                    if (title == null && creator == null) {
                                        return;
                                    }
                                    // Metadata files are kept in a folder under the app's files
                                    // directory, named after the pack's directory.
                                    File dir = new File(context.getFilesDir(), stickerPack.directory);
                                    dir.mkdirs();
                                    if(title != null){
                                        File titleFile = new File(dir, "title.txt");
                                        if (!titleFile.exists()) {
                                            titleFile.createNewFile();
                                        }
                                        try (PrintWriter titleOut = new PrintWriter(titleFile)) {
                                            titleOut.write(title);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        stickerPack.name = title;
                                    }
                                    if(creator != null){
                                        File creatorFile = new File(dir, "creator.txt");
                                        if (!creatorFile.exists()) {
                                            creatorFile.createNewFile();
                                        }

                                        try (PrintWriter creatorOut = new PrintWriter(creatorFile)) {
                                            creatorOut.write(creator);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        stickerPack.creator = creator;
                                    }

                                    File versionFile = new File(dir, "version.txt");
                                    if (!versionFile.exists()) {
                                        versionFile.createNewFile();
                                    }

                                    try (PrintWriter versionOut = new PrintWriter(versionFile)) {
                                        // The version is raised before it is written, so version 3
                                        // writes "4" and the pack's version becomes 4.
                                        versionOut.write(String.valueOf(++stickerPack.version));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The store gets the new name, creator and version, and then
                                    // the host reloads its packs so other screens see the change.
                                    StickerPackStore.updateStickerPackMetadata(stickerPack.identifier, stickerPack.name, stickerPack.creator, stickerPack.version);

                                    if (activity != null && activity instanceof StickerPackActivity) {
                                       ((StickerPackActivity) activity).reloadPacks();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel_lowercase, null);
                alertDialogBuilder.create().show();
            }
        });

        // Applies the pack to the newly wired views; if openNameEditor was called earlier, the
        // pending rename dialog opens now.
        setStickerPack(stickerPack);
        if(pendingEditName) {
            openNameEditor();
            pendingEditName = false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView handle submit itself, since filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the grid on every change to the text, for example each typed letter, through the
        // adapter's filter.
        adapter.getFilter().filter(newText);
        return true;
    }
}
