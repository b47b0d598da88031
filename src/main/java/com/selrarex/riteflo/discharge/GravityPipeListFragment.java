/*
 * Lists the pipes of one gravity tool, highlights the selected pipe, and lets the user add, edit
 * or delete pipes. parentId comes from saved state, the launching intent or the fragment
 * arguments. reloadPipeList uses it to read the tool row, which supplies sectionId and the
 * selected pipe timestamp, and then binds the name-sorted pipes through PipeCellViewBinder.
 * Tapping a row stores that pipe's timestamp as the selection. The context menu offers Edit, which
 * warns first and then wipes inspections and reopens PipeEditDialogFragment, and Delete, which
 * removes inspection images, inspection rows and the pipe. sectionId is set only in
 * reloadPipeList, so the clicks and dialogs depend on onResume having run it.
 */
package com.selrarex.riteflo.discharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.GravityTabController;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.dialogs.PipeEditDialogFragment;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GravityPipeListFragment extends ListFragment
{
  private Button addButton;
  /**
   * Key passed to findGravityTool. It is resolved in onCreate and falls back to the arguments in
   * onResume.
   */
  private Long parentId;
  /**
   * Row id of the pipe chosen with Edit Pipe. It is kept while the warning dialog is open so that
   * confirmEdit can read it.
   */
  private Long pipeToEditId;
  /**
   * The gravity tool row's _id, copied in reloadPipeList. Pipe queries and selection updates use
   * it, so it is null until the first reload.
   */
  private Long sectionId;
  private SimpleCursorAdapter pipeAdapter;
  /**
   * Copy of the tool's selected_pipe_timestamp. PipeCellViewBinder compares each row's timestamp
   * against it to highlight the row and show the check mark.
   */
  long selectedPipeTimestamp;
  /**
   * US-locale flow format, shared with PipeCellViewBinder for the min, max and median columns.
   */
  DecimalFormat flowFormat;

  public GravityPipeListFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View localView = inflater.inflate(R.layout.gravity_list, container, false);
    this.addButton = ((Button)localView.findViewById(R.id.add_button));
    this.addButton.setOnClickListener(new AddPipeClickListener(this));
    // Only phones get the custom font, size and title text. Tablets keep the title as the layout
    // defines it.
    if (!getResources().getBoolean(R.bool.isTablet))
    {
      TextView localTextView = (TextView)localView.findViewById(R.id.titleTextView);
      localTextView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/FRADM.TTF"));
      localTextView.setTextSize(22.0F);
      localTextView.setText("Pipe Listing");
    }
    return localView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any activity result, whatever its codes, triggers a full rebuild of the list.
    reloadPipeList();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Saved state is checked first. The intent extras are used only when saved state yields no id.
    this.parentId = savedInstanceState == null ? null : (Long)savedInstanceState.getSerializable("_id");
    // Fall back to the id passed in the launching intent
    if (this.parentId == null)
    {
      Bundle localBundle = getActivity().getIntent().getExtras();
      this.parentId = localBundle != null ? Long.valueOf(localBundle.getLong("_id")) : null;
    }
    // With grouping on and 0 to 2 fraction digits, 1234.5 formats as "1,234.5" and 1000 as
    // "1,000".
    this.flowFormat = ((DecimalFormat)DecimalFormat.getInstance(Locale.US));
    if ((this.flowFormat instanceof DecimalFormat))
    {
      this.flowFormat.setDecimalSeparatorAlwaysShown(false);
      this.flowFormat.setGroupingUsed(true);
      this.flowFormat.setMinimumFractionDigits(0);
      this.flowFormat.setMaximumFractionDigits(2);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Registering the list makes a long press call onCreateContextMenu.
    registerForContextMenu(getListView());
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id)
  {
    super.onListItemClick(listView, view, position, id);
    // This re-runs the same name-sorted query the adapter shows, so position refers to the tapped
    // row.
    Cursor localCursor = DatabaseAccess.getInstance(getActivity()).findGravityPipesSortedByName(this.sectionId);
    getActivity().startManagingCursor(localCursor);
    localCursor.moveToPosition(position);
    long pipeTimestamp = localCursor.getLong(localCursor.getColumnIndexOrThrow("timestamp"));
    // The tapped pipe becomes the selection. refreshList then rebuilds the adapter so the
    // highlight and check mark move to it.
    DatabaseAccess.getInstance(getActivity()).updateGravityToolDouble(this.sectionId.longValue(), "selected_pipe_timestamp", pipeTimestamp);
    refreshList();
    getActivity().stopManagingCursor(localCursor);
    localCursor.close();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    AdapterView.AdapterContextMenuInfo localAdapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    boolean bool;
    switch (item.getItemId())
    {
    // Id 2 is added as Edit Pipe in onCreateContextMenu. Nothing is changed until the user
    // confirms the warning.
    case 2:
      this.pipeToEditId = Long.valueOf(localAdapterContextMenuInfo.id);
      showEditWarning();
      bool = true;
      break;
    // Id 3 is Delete. The current selection is read before anything is deleted so it can be
    // compared with the removed pipe.
    case 3:
      Cursor toolCursor = DatabaseAccess.getInstance(getActivity()).findGravityTool(this.parentId);
      getActivity().startManagingCursor(toolCursor);
      long selectedTimestamp = toolCursor.getLong(toolCursor.getColumnIndexOrThrow("selected_pipe_timestamp"));
      getActivity().stopManagingCursor(toolCursor);
      toolCursor.close();
      Cursor pipeCursor = DatabaseAccess.getInstance(getActivity()).findGravityPipe(localAdapterContextMenuInfo.id);
      getActivity().startManagingCursor(pipeCursor);
      long pipeTimestamp = pipeCursor.getLong(pipeCursor.getColumnIndexOrThrow("timestamp"));
      long pipeId = pipeCursor.getLong(pipeCursor.getColumnIndexOrThrow("_id"));
      getActivity().stopManagingCursor(pipeCursor);
      pipeCursor.close();
      Cursor localCursor3 = DatabaseAccess.getInstance(getActivity()).findInspectionsByGravityPipe(pipeId);
      getActivity().startManagingCursor(localCursor3);
      // moveToFirst followed by the moveToNext loop visits each inspection once. Images are
      // removed while the rows still exist, because the file name is built from
      // creation_timestamp.
      if ((localCursor3 != null) && (localCursor3.getCount() > 0))
      {
        localCursor3.moveToFirst();
        deleteInspectionImage(localCursor3.getLong(localCursor3.getColumnIndexOrThrow("creation_timestamp")));
        while (localCursor3.moveToNext()) {
          deleteInspectionImage(localCursor3.getLong(localCursor3.getColumnIndexOrThrow("creation_timestamp")));
        }
      }
      getActivity().stopManagingCursor(localCursor3);
      localCursor3.close();
      // Clear the selection when the selected pipe is deleted
      if (selectedTimestamp == pipeTimestamp) {
        DatabaseAccess.getInstance(getActivity()).updateGravityToolDouble(this.sectionId.longValue(), "selected_pipe_timestamp", -1.0D);
      }
      // Inspection rows are removed before the pipe row itself.
      DatabaseAccess.getInstance(getActivity()).deleteInspectionsByGravityPipe(localAdapterContextMenuInfo.id);
      DatabaseAccess.getInstance(getActivity()).deleteGravityPipe(localAdapterContextMenuInfo.id);
      refreshList();
      bool = true;
      break;
    default:
      bool = super.onContextItemSelected(item);
      break;
    }
    return bool;
  }

  // Removes the pipe's inspections and their images, then reopens the pipe editor
  final void confirmEdit()
  {
    Cursor localCursor = DatabaseAccess.getInstance(getActivity()).findInspectionsByGravityPipe(this.pipeToEditId);
    getActivity().startManagingCursor(localCursor);
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      localCursor.moveToFirst();
      deleteInspectionImage(localCursor.getLong(localCursor.getColumnIndexOrThrow("creation_timestamp")));
      while (localCursor.moveToNext()) {
        deleteInspectionImage(localCursor.getLong(localCursor.getColumnIndexOrThrow("creation_timestamp")));
      }
    }
    getActivity().stopManagingCursor(localCursor);
    localCursor.close();
    DatabaseAccess.getInstance(getActivity()).deleteInspectionsByGravityPipe(this.pipeToEditId);
    // A value of -1 marks a flow as unknown, and PipeCellViewBinder shows it as "n/a".
    DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(this.pipeToEditId.longValue(), "min_flow", -1);
    DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(this.pipeToEditId.longValue(), "median_flow", -1);
    DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(this.pipeToEditId.longValue(), "max_flow", -1);
    // The list is reloaded before the editor opens, so the cells already show "n/a".
    reloadPipeList();
    // Opens the editor for the existing pipe, with this fragment as target and request code 0.
    android.support.v4.app.DialogFragment editDialog = PipeEditDialogFragment.newInstance(this.sectionId, this.pipeToEditId);
    editDialog.setTargetFragment(this, 0);
    editDialog.show(getFragmentManager(), "fragment_edit_pipe");
  }

  final void showAddPipeDialog()
  {
    // Uses the same dialog and tag as confirmEdit, but passes -1 in place of a pipe id.
    android.support.v4.app.DialogFragment editDialog = PipeEditDialogFragment.newInstance(this.sectionId, Long.valueOf(-1L));
    editDialog.setTargetFragment(this, 0);
    editDialog.show(getFragmentManager(), "fragment_edit_pipe");
  }

  private void showEditWarning()
  {
    // Proceed runs confirmEdit. Cancel leaves all data untouched.
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
    localBuilder.setTitle("Warning");
    localBuilder.setMessage("Editing the pipe details will result in the loss of all previous inspections");
    localBuilder.setPositiveButton("Proceed", new EditWarningConfirmListener(this));
    localBuilder.setNegativeButton("Cancel", new EditWarningCancelListener(this));
    localBuilder.create().show();
  }

  /**
   * The host activity must be a GravityTabController. This is called only on tablets, from
   * refreshList.
   */
  private void refreshTabs()
  {
    ((GravityTabController)getActivity()).updateDetails();
  }

  /**
   * Rebuilds the photo path from the inspection's creation time, using yyyyMMdd_HHmmss in the
   * device's default zone. That gives IMG_RiteFlo_, 15 date characters, then .jpg, inside the
   * "RiteFlo Images" folder under Pictures. A file that is not there is skipped.
   */
  private void deleteInspectionImage(long creationTimestamp)
  {
    String fileName = "IMG_RiteFlo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(creationTimestamp)) + ".jpg";
    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "RiteFlo Images" + File.separator + fileName;
    File localFile = new File(path);
    if (localFile.exists()) {
      localFile.delete();
    }
  }

  private void reloadPipeList()
  {
    Cursor localCursor1 = DatabaseAccess.getInstance(getActivity()).findGravityTool(this.parentId);
    getActivity().startManagingCursor(localCursor1);
    // sectionId and the selected timestamp are refreshed on every reload, which keeps them in step
    // with the tool row.
    this.sectionId = Long.valueOf(localCursor1.getLong(localCursor1.getColumnIndexOrThrow("_id")));
    this.selectedPipeTimestamp = localCursor1.getLong(localCursor1.getColumnIndexOrThrow("selected_pipe_timestamp"));
    Cursor localCursor2 = DatabaseAccess.getInstance(getActivity()).findGravityPipesSortedByName(this.sectionId);
    getActivity().startManagingCursor(localCursor2);
    // "_id" appears twice so that both cellView and checkMarkImageView get bound. The binder
    // ignores that column and reads timestamp itself. The nine entries map by index to the nine
    // view ids below.
    String[] arrayOfString = new String[9];
    arrayOfString[0] = "_id";
    arrayOfString[1] = "_id";
    arrayOfString[2] = "pipe_name";
    arrayOfString[3] = "pipe_material";
    arrayOfString[4] = "pipe_display_diameter";
    arrayOfString[5] = "pipe_angle";
    arrayOfString[6] = "min_flow";
    arrayOfString[7] = "max_flow";
    arrayOfString[8] = "median_flow";
    // The adapter about to be replaced closes its cursor (for refreshList, the one it was just given).
    if (this.pipeAdapter != null) this.pipeAdapter.changeCursor(null);
    this.pipeAdapter = new SimpleCursorAdapter(getActivity(), R.layout.gravity_pipe_cell, localCursor2, arrayOfString, new int[] { R.id.cellView, R.id.checkMarkImageView, R.id.pipeNameTextView, R.id.pipeMaterialTextView, R.id.pipeDiameterTextView, R.id.pipeSlopeTextView, R.id.pipeMinFlowTextView, R.id.pipeMaxFlowTextView, R.id.pipeMedianFlowTextView });
    this.pipeAdapter.setViewBinder(new PipeCellViewBinder(this));
    setListAdapter(this.pipeAdapter);
    // Only the tool cursor is closed. The pipe cursor stays open because the adapter now uses it.
    getActivity().stopManagingCursor(localCursor2);
    getActivity().stopManagingCursor(localCursor1);
    localCursor1.close();
  }

  /**
   * Swaps a fresh cursor into the current adapter, then has reloadPipeList replace the adapter and
   * re-read the selection.
   */
  public void refreshList()
  {
    Cursor localCursor = DatabaseAccess.getInstance(getActivity()).findGravityPipesSortedByName(this.sectionId);
    getActivity().startManagingCursor(localCursor);
    this.pipeAdapter.changeCursor(localCursor);
    this.pipeAdapter.notifyDataSetChanged();
    reloadPipeList();
    // On tablets the detail tabs are refreshed as well, so they reflect the new selection.
    if (getResources().getBoolean(R.bool.isTablet)) {
      refreshTabs();
    }
    getActivity().stopManagingCursor(localCursor);
  }

  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
    AdapterView.AdapterContextMenuInfo localAdapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)paramContextMenuInfo;
    int i = localAdapterContextMenuInfo.position;
    Cursor localCursor1 = DatabaseAccess.getInstance(getActivity()).findGravityPipesByTool(this.parentId);
    getActivity().startManagingCursor(localCursor1);
    localCursor1.moveToPosition(i);
    // Counts the long-pressed pipe's inspections by its row id, so the delete label shows how many
    // will be lost. For example, 3 inspections gives "Delete Pipe (3!)".
    Cursor localCursor2 = DatabaseAccess.getInstance(getActivity()).findInspectionsSortedByTimestamp(localAdapterContextMenuInfo.id);
    int j = localCursor2.getCount();
    localCursor2.close();
    getActivity().stopManagingCursor(localCursor1);
    localCursor1.close();
    String str = "Delete Pipe (" + j + "!)";
    // Item ids 2 and 3 must match the cases in onContextItemSelected.
    paramContextMenu.add(0, 2, 0, "Edit Pipe");
    paramContextMenu.add(0, 3, 0, str);
    paramContextMenu.setHeaderTitle(R.string.menu_title);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // If neither saved state nor the intent supplied an id, the _id long from getArguments() is used.
    if (this.parentId == null) {
      this.parentId = Long.valueOf(getArguments().getLong("_id"));
    }
    // Reloading on every resume makes sure sectionId is set before any click or dialog uses it.
    reloadPipeList();
  }
}
