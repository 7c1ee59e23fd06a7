/*
 * Shows the project's media sets as a list whose first row comes from the superclass, so list row
 * n is media set n-1. Media sets are read live from the project config on every call, so nothing
 * is cached. New and edited sets go through one shared MediaWizard working on a copy, and results
 * are stored only when the wizard was not canceled. Delete, copy, rename, name lookup and move
 * index the media set list directly.
 */
package com.install4j.gui.views.media;

import com.install4j.mediaset.MediaSetBase;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.MediaSection;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.common.list.ItemListModel;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class MediaListModel extends ItemListModel
{
  /**
   * One wizard is reused for every dialog; its canceled flag and config from the last showDialog
   * decide what is stored.
   */
  private MediaWizard wizard;

  public MediaListModel(MediaSection section)
  {
    super(section);
    wizard = new MediaWizard(section);
  }

  public Object getElementAt(int index)
  {
    // With three media sets getSize is 4, and row 2 returns the media set at index 1.
    if (index == 0)
      return super.getElementAt(0);
    else
      return getMediaSets().get(index - 1);
  }

  public int getSize()
  {
    // The count is never below 1 because of the leading superclass row.
    return 1 + getMediaSets().size();
  }

  private List getMediaSets()
  {
    return getFrame().getConfig().getMediaSetsSection().getMediaSets();
  }

  protected boolean doDeleteIndex(int index)
  {
    getMediaSets().remove(index);
    return true;
  }

  protected boolean doCopyIndex(int index)
  {
    List mediaSets = getMediaSets();
    MediaSetBase mediaSetConfig = (MediaSetBase)mediaSets.get(index);
    // The copy is appended at the end under a name from getCopyName, leaving the original in
    // place.
    MediaSetBase copy = mediaSetConfig.copy(true);
    copy.setName(getCopyName(mediaSetConfig.getName(false)));
    mediaSets.add(copy);
    return true;
  }

  protected boolean doRenameIndex(int index)
  {
    MediaSetBase mediaSetConfig = (MediaSetBase)getMediaSets().get(index);
    String newName = InputDialog.getInput(getListSection().getFrame(),
      "Please enter a name for the media file configuration:", null, "Rename",
      mediaSetConfig.getName(false), null, null);
    // Cancelling (null) or keeping the same name returns false with no message.
    if (newName != null && !mediaSetConfig.getName(false).equals(newName))
    {
      // Names must be unique across media sets; a clash shows an error and leaves the name
      // unchanged.
      if (existsName(newName))
      {
        Install4JGUIHelper.showMessage(getListSection().getFrame(),
          "A media file definition with this name already exists!", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      mediaSetConfig.setName(newName);
      return true;
    }
    return false;
  }

  protected String getName(int index)
  {
    return ((MediaSetBase)getMediaSets().get(index)).getName(false);
  }

  protected boolean existsName(String name)
  {
    for (Iterator iterator = getMediaSets().iterator(); iterator.hasNext();)
    {
      MediaSetBase mediaSetConfig = (MediaSetBase)iterator.next();
      if (mediaSetConfig.getName(false).equals(name))
        return true;
    }
    return false;
  }

  protected void doEditIndex(int index)
  {
    MediaSetBase config = (MediaSetBase)getMediaSets().get(index);
    // The wizard edits a copy, so cancelling leaves the stored media set untouched.
    config = config.copy(false);
    editMediaSetConfig(config);
    if (!wizard.isCanceled())
    {
      // The project slot is replaced with the wizard's config object, which need not be the copy
      // passed in.
      getFrame().getConfig().getMediaSetsSection().setMediaSet(index, wizard.getMediaSetConfig());
      fireContentsChanged(this, index, index);
    }
  }

  private void editMediaSetConfig(MediaSetBase config)
  {
    wizard.setMediaSetConfig(config);
    wizard.showDialog(getListSection().getFrame());
  }

  protected boolean doNewItem()
  {
    editMediaSetConfig(null);
    if (!wizard.isCanceled())
    {
      MediaSetBase mediaSetConfig = wizard.getMediaSetConfig();
      mediaSetConfig.setName(getUniqueName(mediaSetConfig.getName(false)));
      getFrame().getConfig().getMediaSetsSection().addMediaSet(mediaSetConfig);
      // After adding, the size equals the new set's list row: with 2 sets, the new one sits at
      // index 2, which is row 3 after the leading row, and size is 3.
      int index = getMediaSets().size();
      fireIntervalAdded(this, index, index);
      getFrame().setConfigModified(true);
    }

    // Both paths return false; when a set is added, the interval event and modified flag above
    // already report it.
    return false;
  }

  protected boolean doMoveOrCopy(int from, int to, boolean copy)
  {
    List mediaSets = getMediaSets();
    try
    {
      MediaSetBase item = (MediaSetBase)mediaSets.get(from);
      int insertTo;
      // For a move in [A,B,C,D,E] from 1 to 3, B is added at 4 and the original at 1 removed,
      // giving [A,C,D,B,E]; moving from 3 to 1 adds D at 1, the original shifts to 4 and is
      // removed there. A copy always lands right after to.
      if (copy)
      {
        MediaSetBase original = item;
        item = item.copy(true);
        item.setName(getCopyName(original.getName(false)));
        insertTo = to + 1;
      }
      else
        insertTo = (to < from ? to : to + 1);
      mediaSets.add(insertTo, item);
      // inserting before the original shifts it back by one
      if (!copy)
        mediaSets.remove(to < from ? from + 1 : from);
    }
    catch (IndexOutOfBoundsException e)
    {
      return false;
    }
    return true;
  }

}
