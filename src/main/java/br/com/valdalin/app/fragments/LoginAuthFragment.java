/*
 * Shows an e-mail and password login form under a terms sentence whose two linked phrases open
 * WebActivity with a page title and address. A button click validates the fields locally, shows
 * the progress overlay and passes the credentials to WasherMobileUser.login along with
 * emailLoginListener. That listener either closes the host activity with RESULT_OK through
 * successFinish, or hides the overlay and may set an error on the password field. The views are
 * looked up in onCreateView and kept in fields, so the listeners rely on onCreateView having run
 * before any callback arrives.
 */
package br.com.valdalin.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.valdalin.api.WasherMobileUser;
import br.com.valdalin.app.WebActivity;
import br.com.valdalin.app.carwash.R;
import br.com.valdalin.util.interfaces.OnRetrofitRequestListener;

import com.google.gson.JsonObject;

import retrofit.RetrofitError;

public class LoginAuthFragment extends Fragment {

    private static final String TAG = "LoginAuthFragment";
    private TextView termsTextView;
    /**
     * Checked by both finish helpers; while it is true they leave the host activity open.
     */
    private boolean lock;
    /**
     * Overlay made visible when a login request starts and hidden again by the failure callbacks.
     */
    private RelativeLayout progressBar;
    private EditText emailEditText;
    private EditText passwordEditText;
    private Button emailLoginButton;

    private OnRetrofitRequestListener emailLoginListener = new OnRetrofitRequestListener() {
        @Override
        public void onSuccess() {
            successFinish();
        }

        @Override
        public void onFailure(RetrofitError error) {
            progressBar.setVisibility(View.GONE);
            // A null error gets the account-type message. A non-null error sets a message only
            // when its JSON body has a non_field_errors key; otherwise the user sees only the
            // overlay disappear.
            if (error != null) {
                JsonObject body = null;
                try {
                    body = (JsonObject) error.getBodyAs(JsonObject.class);
                } catch (RuntimeException e) {
                    // A body that is not a JSON object, such as an HTML error page.
                }
                if (body != null && body.has("non_field_errors")) {
                    passwordEditText.setError("E-mail ou password inválidos");
                }

            } else {
                passwordEditText.setError("Sua conta não é de um Lava-Jato");
            }
        }
    };

    private OnRetrofitRequestListener signupRequestListener = new OnRetrofitRequestListener() {
        @Override
        public void onSuccess() {
            successFinish();
        }

        @Override
        public void onFailure(RetrofitError error) {

        }

    };

    private OnRetrofitRequestListener facebookLoginListener = new OnRetrofitRequestListener() {
        @Override
        public void onSuccess() {
            successFinish();
        }

        @Override
        public void onFailure(RetrofitError error) {
            progressBar.setVisibility(View.GONE);
        }

    };

    public LoginAuthFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_auth, container,
                false);

        // Creating the span for the terms text
        SpannableStringBuilder termsSsb = new SpannableStringBuilder("Ao logar, você está " +
                "concordando com nossos Termos de Uso e Política de Privacidade");

        // The span ranges are character offsets into the sentence above: 43 to 56 covers exactly
        // "Termos de Uso" and 59 to 82 covers "Política de Privacidade", so rewording the sentence
        // means recounting both pairs.
        termsSsb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link bold and colored with no underline, in place of the default link
                // look.
                ds.setColor(getResources().getColor(R.color.belize_hole));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "Termos de Uso");
                intent.putExtra("url", "http://www.lavagem-app.example/termos-de-uso/");
                startActivity(intent);
            }
        }, 43, 56, 0);
        termsSsb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.belize_hole));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "Política de Privacidade");
                intent.putExtra("url", "http://www.lavagem-app.example/politica-de-privacidade/");
                startActivity(intent);
            }
        }, 59, 82, 0);
        termsTextView = (TextView) rootView.findViewById(R.id.terms);
        termsTextView.setText(termsSsb);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        /****************************************** E-MAIL LOGIN ******************************/
        progressBar = (RelativeLayout) rootView.findViewById(R.id.progressBar);
        emailEditText = (EditText) rootView.findViewById(R.id.email);
        passwordEditText = (EditText) rootView.findViewById(R.id.password);
        emailLoginButton = (Button) rootView.findViewById(R.id.emailLoginButton);
        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes; the overlay goes up before the call
                // and stays until a listener responds.
                boolean valid = validateEmailLogin();
                if (valid) {
                    String email = emailEditText.getEditableText().toString();
                    String password = passwordEditText.getEditableText().toString();
                    progressBar.setVisibility(View.VISIBLE);
                    WasherMobileUser.login(getActivity(), email, password, emailLoginListener);

                }
            }
        });

        return rootView;
    }

    /**
     * Both fields must be non-empty, the e-mail judged after trimming, and only then is the
     * untrimmed e-mail matched against Patterns.EMAIL_ADDRESS. For example, a blank e-mail with a
     * filled password gets just the required-field error and never the format error. Returns false
     * if any check failed, with the errors already set on the fields.
     */
    private boolean validateEmailLogin() {
        String email = emailEditText.getEditableText().toString();
        String password = passwordEditText.getEditableText().toString();
        boolean valid = true;
        if (email.trim().isEmpty()) {
            emailEditText.setError("Campo obrigatório.");
            valid = false;
        }
        if (password.isEmpty()) {
            passwordEditText.setError("Campo obrigatório.");
            valid = false;
        }
        if (valid) {
            boolean emailFormat = Patterns.EMAIL_ADDRESS.matcher(email).matches();
            if (!emailFormat) {
                emailEditText.setError("Email inválido.");
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Same as successFinish but reports RESULT_CANCELED to the caller.
     */
    private void finish() {
        if (getActivity() != null && !lock) {
            Intent intent = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
    }

    /**
     * Hands the launching intent back with RESULT_OK and closes the host. The getActivity() check
     * skips this when a response arrives after the fragment has been detached.
     */
    private void successFinish() {
        if (getActivity() != null && !lock) {
            Intent intent = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
