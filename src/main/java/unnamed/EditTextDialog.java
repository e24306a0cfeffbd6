/*
 * Shows an alert dialog holding a text field and two checkboxes, set up from the fragment
 * arguments that Companion.newInstance writes. onCreateDialog inflates the layout and stores the
 * three views in fields. It then applies the hint, the multiline mode and the initial text, wires
 * OK to the confirm listener with those views, and wires Cancel to the cancel listener. The static
 * getters read the view fields for the inner listeners and throw if onCreateDialog has not yet
 * assigned them. The listeners live only in fields, not in the arguments bundle.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditTextDialog extends DialogFragment {
   /**
    * Null until onCreateDialog assigns it. All three view fields are reassigned each time the
    * dialog is created.
    */
   private EditText editText;
   private CheckBox checkBox;
   private CheckBox notifyCheckBox;
   /**
    * Receives the text field and both checkboxes when OK is pressed, so the caller reads the
    * entered text and the check states itself.
    */
   private Function3<? super EditText, ? super CheckBox, ? super CheckBox, Unit> confirmListener;
   /**
    * Invoked when Cancel is pressed, provided it is non-null at that moment.
    */
   private Function0<Unit> cancelListener;
   public static final EditTextDialog.Companion companion = new EditTextDialog.Companion((DefaultConstructorMarker)null);
   private HashMap cache;

   /**
    * Lets the anonymous listeners read the private field. Throws
    * UninitializedPropertyAccessException naming the field while it is still null.
    */
   public static final CheckBox getCheckBox(EditTextDialog dialog) {
      CheckBox box = dialog.checkBox;
      if (box == null) {
         Intrinsics.throwUninitializedPropertyAccessException("checkBox");
      }

      return box;
   }

   public static final CheckBox getNotifyCheckBox(EditTextDialog dialog) {
      CheckBox box = dialog.notifyCheckBox;
      if (box == null) {
         Intrinsics.throwUninitializedPropertyAccessException("notifyCheckBox");
      }

      return box;
   }

   public static final EditText getEditText(EditTextDialog dialog) {
      EditText input = dialog.editText;
      if (input == null) {
         Intrinsics.throwUninitializedPropertyAccessException("editText");
      }

      return input;
   }

   public final void setOnConfirm(Function3<? super EditText, ? super CheckBox, ? super CheckBox, Unit> listener) {
      this.confirmListener = listener;
   }

   public final Function3<EditText, CheckBox, CheckBox, Unit> getOnConfirm() {
      // Narrows the stored wildcard type with an unchecked cast, so the OK handler can invoke it
      // with concrete view types.
      return (Function3<EditText, CheckBox, CheckBox, Unit>) this.confirmListener;
   }

   public final Function0<Unit> getOnCancel() {
      return this.cancelListener;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Each argument is read separately. Without an arguments bundle, title, hint and text stay
      // null and multiline is false. A missing key gives the same defaults, since Bundle returns
      // null for an absent string and false for an absent boolean.
      Bundle arguments = getArguments();
      String title;
      if (arguments != null) {
         title = arguments.getString("title");
      } else {
         title = null;
      }

      arguments = getArguments();
      String hint;
      if (arguments != null) {
         hint = arguments.getString("hint");
      } else {
         hint = null;
      }

      arguments = getArguments();
      String text;
      if (arguments != null) {
         text = arguments.getString("text");
      } else {
         text = null;
      }

      arguments = getArguments();
      boolean multiline;
      if (arguments != null) {
         multiline = arguments.getBoolean("multiline");
      } else {
         multiline = false;
      }

      FragmentActivity activity = this.getActivity();
      // The fragment must be attached. A null activity throws before any view is built.
      if (activity == null) {
         Intrinsics.throwNpe();
      }

      Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
      // Inflated with a null parent because the view is handed to the AlertDialog through setView
      // rather than attached here.
      View view = activity.getLayoutInflater().inflate(2131492908, null);
      View found = view.findViewById(2131296598);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.editText)");
      this.editText = (EditText)found;
      found = view.findViewById(2131296433);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.checkBox)");
      this.checkBox = (CheckBox)found;
      found = view.findViewById(2131296903);
      Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.notifyCheckBox)");
      this.notifyCheckBox = (CheckBox)found;
      EditText input = this.editText;
      if (input == null) {
         Intrinsics.throwUninitializedPropertyAccessException("editText");
      }

      input.setHint((CharSequence)hint);
      // Multiline mode sets a minimum of three lines and replaces the input type. Otherwise the
      // layout's own input type is kept.
      if (multiline) {
         input = this.editText;
         if (input == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
         }

         input.setMinLines(3);
         input = this.editText;
         if (input == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
         }

         input.setInputType(671744);
      }

      // Tapping the row toggles its checkbox.
      view.findViewById(2131296434).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            EditTextDialog.getCheckBox(EditTextDialog.this).setChecked(EditTextDialog.getCheckBox(EditTextDialog.this).isChecked() ^ true);
         }
      }));
      view.findViewById(2131296904).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            EditTextDialog.getNotifyCheckBox(EditTextDialog.this).setChecked(EditTextDialog.getNotifyCheckBox(EditTextDialog.this).isChecked() ^ true);
         }
      }));
      // A null text leaves the field as inflated.
      if (text != null) {
         input = this.editText;
         if (input == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
         }

         input.append((CharSequence)text);
      }

      Context context = this.getContext();
      if (context == null) {
         Intrinsics.throwNpe();
      }

      // A null title is passed straight to setTitle. The button handlers look up the listeners at
      // click time, so a confirm listener set after the dialog is built is still used.
      AlertDialog alertDialog = (new AlertDialog.Builder(context)).setTitle((CharSequence)title).setView(view).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            Function3<EditText, CheckBox, CheckBox, Unit> listener = EditTextDialog.this.getOnConfirm();
            if (listener != null) {
               // Passes the same view instances stored above. With no confirm listener, pressing
               // OK only closes the dialog.
               listener.invoke(EditTextDialog.getEditText(EditTextDialog.this), EditTextDialog.getCheckBox(EditTextDialog.this), EditTextDialog.getNotifyCheckBox(EditTextDialog.this));
            }

         }
      })).setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            Function0<Unit> listener = EditTextDialog.this.getOnCancel();
            if (listener != null) {
               listener.invoke();
            }

         }
      })).create();
      Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
      // Show the keyboard together with the dialog.
      alertDialog.getWindow().setSoftInputMode(5);
      return alertDialog;
   }

   public void clearCache() {
      HashMap views = this.cache;
      if (views != null) {
         views.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearCache();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // Each bit set in mask replaces the matching argument with its default.
      public static EditTextDialog newInstance$default(EditTextDialog.Companion companion, String title, String hint, String text, boolean multiline, int mask, Object marker) {
         // Example: mask 5 has bits 1 and 4 set, so title and text become null while hint and
         // multiline keep the passed values. The marker argument is ignored.
         return companion.newInstance((mask & 1) != 0 ? null : title, (mask & 2) != 0 ? null : hint,
                 (mask & 4) != 0 ? null : text, (mask & 8) != 0 ? false : multiline);
      }

      /**
       * Stores all four settings in the arguments bundle, which onCreateDialog reads back under
       * the same keys. Null strings are stored as null.
       */
      public final EditTextDialog newInstance(String title, String hint, String text, boolean multiline) {
         EditTextDialog dialog = new EditTextDialog();
         Bundle args = new Bundle();
         args.putString("title", title);
         args.putString("hint", hint);
         args.putString("text", text);
         args.putBoolean("multiline", multiline);
         dialog.setArguments(args);
         return dialog;
      }
   }
}
