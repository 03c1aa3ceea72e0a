/*
 * Shows the sharing options for one stored file, passes the user's choice to the shared
 * FileService and reacts to the service's callbacks. onCreate reads the file id, name and
 * extension from the launching intent, looks the file up through FileUtils and registers this
 * activity as the service listener, so the service's answers arrive here. Each of the three
 * buttons calls one service method with the file's id. The service answers through didEmailShare,
 * didPublicLink or didUserShare, which open an email chooser, copy the link to the clipboard, or
 * return to MainActivity. Pressing back or destroying the screen cancels the service's requests by
 * tag.
 */
package re.usto.udrive.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import re.usto.udrive.R;
import re.usto.udrive.files.model.File;
import re.usto.udrive.files.service.FileService;
import re.usto.udrive.files.service.FileServiceProtocol;
import re.usto.udrive.main.MainActivity;

public class FileShare extends AppCompatActivity implements FileServiceProtocol {
    private ActionBar ab;
    private static FileShare instance;
    private Button syncBtn, emailShareBtn, publicLinkBtn, userShareBtn;
    private String fileName = "", fileExtension = "";
    private MainActivity mainActivity;
    private EditText emailToShare, publicLinkEditText, userToShare;
    /**
     * Set in onCreate from the intent's id. Each button handler calls file.get_id(), so that id
     * must match a stored File.
     */
    private File file;
    private FileUtils fileUtils;
    private FileService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_options);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.share_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
         fileUtils = new FileUtils();

        service = FileService.getInstance();
        // Registering before the buttons are wired means that any request made by a click already
        // reports back to this activity.
        service.setListener(this);
        Intent intent = getIntent();
        String id=intent.getStringExtra("id");
        // The name and extension shown below come from separate extras, not from this stored
        // record.
        this.file=fileUtils.getFileById(id);
        fileName = intent.getStringExtra("fileName");
        fileExtension = intent.getStringExtra("fileExtension");

        TextView fileNameTextView = (TextView) findViewById(R.id.sharing_file_name_id);
        fileNameTextView.setText(fileName);

        ImageView imgView = (ImageView) findViewById(R.id.sharing_file_image_id);
        // The icon comes from FileUtils' extension mapping, which calls equals on its argument, so
        // the fileExtension extra must be present.
        imgView.setImageResource(FileUtils.getFileExtensionImage(fileExtension));

        ab = getSupportActionBar();
        ab.setTitle(R.string.sharing);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayShowCustomEnabled(true);

        this.emailToShare = (EditText) findViewById(R.id.email_share);
        this.emailToShare.clearFocus();

        this.userToShare = (EditText) findViewById(R.id.user_share_email);
        this.userToShare.clearFocus();

        this.publicLinkEditText = (EditText) findViewById(R.id.publicLinkText);
        this.publicLinkEditText.clearFocus();

        this.emailShareBtn = (Button) findViewById(R.id.btn_share);
        this.emailShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks the service for a link. The recipient field is read later in
                // didEmailShare, so the field's text at callback time is what gets used.
                service.fileEmailShare(file.get_id());
            }
        });

        this.publicLinkBtn = (Button) findViewById(R.id.btn_publicLink);
        this.publicLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.fileShareLink(file.get_id());
            }
        });

        this.userShareBtn = (Button) findViewById(R.id.btn_user_share);
        this.userShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed recipient is passed as it stands. No empty check is made here, unlike
                // the email path.
                service.fileUserShare(file.get_id(), userToShare.getText().toString());
            }
        });
    }



    public static FileShare getInstance() {
        return  instance;
    }

    @Override
    public void didFinishRequestFiles(boolean success) {
    }

    @Override
    public void didDownloadProgress(long progress) {

    }

    @Override
    public void didSetMax(long max, String requestFileRequestTag) {

    }

    @Override
    public void didUploadProgress(long downloadProgress) {

    }

    @Override
    public void didDownloadCompleted(boolean success, Uri url) {

    }

    @Override
    public void didUploadFile(boolean success, String requestUploadFileRequestTag) {

    }

    @Override
    public void didSyncFile(boolean success, String requestFileRequestTag) {
        // On success, the screen returns to MainActivity and closes. A failure leaves the screen
        // open with no message.
        if(success){
            Intent it = new Intent(FileShare.this, MainActivity.class);
            startActivity(it);
            finish();
        }
    }

    @Override
    public void didDeletedFile(boolean success) {

    }

    @Override
    public void didPublicLink(String link) {
        // The link is put on the system clipboard and also written into the public-link field, so
        // the user can see what was copied.
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copiado",link);
        clipboard.setPrimaryClip(clip);

        this.publicLinkEditText.setText(link);
        Toast.makeText(FileShare.this, "Texto copiado.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void didEmailShare(String link) {
        // An empty recipient field stops here with a toast. The returned link is then dropped, and
        // the user must press the button again.
        if(emailToShare.getText().toString().equals("")){
            Toast.makeText(FileShare.this, "Email vazio", Toast.LENGTH_SHORT).show();
        }else {

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailToShare.getText().toString()});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Link Publico");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);

            Intent intent = Intent.createChooser(emailIntent, "Enviando LinkPublico");
            // Request code 2 is the value that onActivityResult matches to go back to MainActivity
            // once the chooser closes.
            startActivityForResult(intent, 2);

        }
    }

    @Override
    public void didUserShare(boolean share) {
        // Only a successful share leaves this screen. On failure, the user stays here and can
        // retry with another recipient.
        if(share){
            Toast.makeText(FileShare.this, "Arquivo compartilhado com sucesso", Toast.LENGTH_SHORT).show();
            Intent it = new Intent(FileShare.this, MainActivity.class);
            startActivity(it);
            finish();

        }else{
            Toast.makeText(FileShare.this, "Não foi possível compartilhar o arquivo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void didInternetError(boolean error) {
        Toast.makeText(this, R.string.coonection_problem, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled. Because resultCode is ignored, a cancelled chooser also
        // returns to MainActivity.
        switch(requestCode){
            case(2):{
                Intent it = new Intent(FileShare.this, MainActivity.class);
                startActivity(it);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the service's tagged requests when this screen is torn down, because this
        // activity is still the service's listener.
        service.cancelByTag();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        service.cancelByTag();
        finish();
    }
}
