/*
 * Carries out every structural and text edit of the scheme editor: deleting, cutting, inserting,
 * recoloring and retyping schemes, members, heads, rows and single characters. Most operations
 * push an undo entry, clear the redo stack and then change the model through the caret, the rows
 * or the scheme. The caret is moved before or after a change so that it stays on content that
 * still exists. undo and redo pop an entry from one of the two stacks and call its undo method
 * with this editor. cloneEditor makes a copy that keeps both stacks and the caret.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Vector;

/**
 Does the editor's basic actions.
 Most of the methods create an Undo object, fill its fields from their
 parameters and push it to the undo stack before changing the text.
 */

class Editor
{
    /**
     * Gives access to the frame (for the view area, the selection and dialogs) and to main, the
     * outermost sketch; encloseOuter replaces main.
     */
    SketchyText sketchyText;
    /**
     * Each editing method dereferences this without a null check, so it must be assigned before
     * any edit or undo.
     */
    UndoStack stack;	// undo stack
    /**
     * Nearly every editing method empties this, so redo entries last only until the next edit
     * after an undo.
     */
    RedoStack redoStack;

    /**
     * Shared position that edits read for indices and rows and that they move so it does not sit
     * on removed content.
     */
    Caret caret;

    /**
     * Set to false by undo while the popped entry runs and set to true by redo while its entry
     * runs.
     */
    boolean isRedoing;
    /**
     * Warning text built from locale pieces; it is shown when a pasted or inserted scheme reports
     * leaving arrows.
     */
    final String TEADE_SKEEMI_LISAMISEL =
            AmLocale.Scheme() + " " + AmLocale.contains() + " " + AmLocale.leaving_arrows() + "!";

    /**
     * Leaves both stacks null, so the owner must assign them before calling any method that pushes
     * or pops.
     */
    Editor(SketchyText sketchyText)
    {
        this.sketchyText = sketchyText;

        stack = null;
        redoStack = null;
        caret = new Caret(sketchyText.main);
        // The caret starts at the home position of the parent of the main sketch.
        caret.moveToParentHome();

        isRedoing = true;
    }

    /**
     Removes the Scheme scheme from the parent of the scheme.
     @param scheme A Scheme to be removed
     */
    public void deleteScheme(Scheme scheme)
    {
        // The index in the parent body is taken before removal, because after scheme.remove()
        // indexOf would no longer find the scheme.
        stack.push(new UndoDeleteScheme(scheme, scheme.parent.body.indexOf(scheme), caret));
        redoStack.setEmpty();

        // Asks the view area to scroll the caret into view after the change.
        sketchyText.frame.viewArea.caretToScreen = true;
        Rectangle schemeArea = new Rectangle(
                scheme.view.x,
                scheme.view.y,
                scheme.view.width,
                scheme.view.height);
        // Checks the lower-left corner of the caret row (y plus caret height), so the caret climbs
        // until that corner is outside the scheme's rectangle; moveUp returning false at the top
        // ends the loop.
        while (schemeArea.contains(caret.row.x, caret.row.y + caret.height))
            if (!caret.moveUp()) break;	// the top

        scheme.remove();
    }
    //=============================================================================================
    /**
     Removes variety of members from the branch branch.
     @param branch A branch to be used
     @param start Index to start with
     @param end Index to end with
     */
    public void cutMembers(Branch branch, int start, int end)
    {
        // Here end is inclusive; the entry receives the range before any member is removed.
        stack.push(new UndoCutMembers(branch,  start, end, caret));
        redoStack.setEmpty();

        // Uses the current selection area instead of a scheme rectangle, so the caret leaves
        // whatever is being cut.
        Rectangle schemeArea = sketchyText.frame.viewArea.selection.area();
        while (schemeArea.contains(caret.row.x, caret.row.y + caret.height))
            if (!caret.moveUp()) break;	// the top

        // Always removes at index start, because each removal shifts later members down; start=2,
        // end=4 runs three times and removes the members first at 2, 3 and 4.
        for (int i = start; i <= end; i++){
            branch.removeMember(start);
        }
    }

    //=============================================================================================

    /**
     Removes the group of PrimitiveHeads from the head of scheme scheme.
     @param scheme Scheme to be used
     @param start Head's index to start with
     @param end Head's index to end with
     */
    public void cutHeads(Scheme scheme, int start, int end)
    {
        // end is inclusive here as in cutMembers.
        stack.push(new UndoCutHeads(scheme, start, end, caret));
        redoStack.setEmpty();

        Rectangle headArea = sketchyText.frame.viewArea.selection.area();
        // The 2-pixel reduction tests a point just above the bottom of the caret row, so a row
        // ending exactly on the selection edge does not count as inside it.
        while (headArea.contains(caret.row.x, caret.row.y + caret.height - 2))
            if (!caret.moveUp()) break;	// the top

        // Removing at start end-start+1 times deletes the whole inclusive range as later heads
        // slide down.
        for (int i = start; i <= end; i++){
            scheme.removePrimitiveHead(start);
        }
    }

    //=============================================================================================
    /**
     Inserts clipboard's members to the position position in the branch branch.
     @param branch Branch to be used
     @param position Branch's member's insertion position (member's index)
     @param clipboard Clipboard to be used
     */
    public Object insertMembers(Branch branch, int position, Vector clipboard)
    {
        // Stays null when the clipboard holds only element 0, which this loop always skips.
        Object firstIn = null;
        boolean doWarn = false;

        redoStack.setEmpty();

        // Element 0 of the clipboard is not inserted, so the count is size-1; a clipboard of size
        // 4 puts three copies at position, position+1 and position+2.
        stack.push(new UndoInsertMembers(branch,
                position, clipboard.size() - 1, caret));

        for (int i = 1; i < clipboard.size(); i++) {
            Object symbol = clipboard.elementAt(i);
            if (symbol instanceof Sketch) {
                Sketch sch = ((Sketch) symbol).makeCopy();
                // Once doWarn is set it is never reset, so correctLeavingArrows also runs on each
                // later Sketch of the same paste.
                if (sch.hasLeavingArrows(0)) {
                    doWarn = true;
                    new AmDialog(sketchyText.frame,
                            "NB!",
                            0,
                            TEADE_SKEEMI_LISAMISEL);
                }
                // Arrow levels of the copy are adjusted for the depth of the target branch before
                // it is inserted.
                sch.incrementArrows(branch.level() + 1);
                branch.insert(sch, position++);
                if (doWarn)
                    sch.correctLeavingArrows();
                if (i == 1) firstIn = sch;
            }
            else {
                // Any clipboard element that is not a Sketch is cast to PrimitiveMember, so other
                // types throw ClassCastException.
                PrimitiveMember m = ((PrimitiveMember) symbol).makeCopy();
                branch.insert(m, position++);
                if (i == 1) firstIn = m;
            }
        }
        return firstIn;
    }

    //=============================================================================================
    /**
     Inserts clipboard's primitive heads to the head of scheme scheme.
     @param scheme Scheme to be used
     @param position Head's index to insert after
     @param clipboard Clipboard to be used
     @return Reference to the first member of the inserted sequence
     */
    public PrimitiveHead insertHeads(Scheme scheme, int position, Vector clipboard)
    {
        PrimitiveHead firstIn = null;

        redoStack.setEmpty();

        // Count is size-1 because element 0 of the clipboard is skipped, as in insertMembers.
        stack.push(new UndoInsertHeads(scheme, position, clipboard.size() - 1, caret));

        for (int i = 1; i < clipboard.size(); i++)
        {
            PrimitiveHead head = ((PrimitiveHead) clipboard.elementAt(i)).makeCopy();
            // A head that is wholly in the other scheme kind's default head color takes this
            // scheme's color; a Sketch gets sketchHeadColor and a Branch gets branchHeadColor,
            // while multicolored heads keep their colors.
            if ((scheme instanceof Sketch) &&
                    head.text.isMonochrome(Default.branchHeadColor))
                head.text.setColor(Default.sketchHeadColor);
            else if ((scheme instanceof Branch) &&
                    head.text.isMonochrome(Default.sketchHeadColor))
                head.text.setColor(Default.branchHeadColor);

            // position is advanced after each insert, so the copies keep their clipboard order.
            scheme.insert(head, position++);
            if (i == 1)
                firstIn = head;
        }

        return firstIn;
    }

    //=============================================================================================

    /**
     Inserts clipboard's symbols to the position of caret.
     @param clipboard Clipboard to be used
     */
    public void insertElements(Vector clipboard)
    {
        // With no caret row nothing is pushed or changed.
        if (caret.row == null)
            return;
        stack.push(new UndoInsertElements(clipboard.size() - 1, caret));
        redoStack.setEmpty();

        // A non-null result means the row has one color; each pasted symbol is then recolored to
        // it, otherwise it keeps its own color.
        Color color = caret.row.isMonochrome();
        int pos = caret.noInRow;
        for (int i = 1; i < clipboard.size(); i++, pos++)
        {
            Object symbol = clipboard.elementAt(i);
            if (symbol instanceof Symbol)
            {
                // A new Symbol is built from character, font and color, so the clipboard entry
                // itself is never placed in the row.
                Symbol sym = new Symbol(((Symbol) symbol).c,
                        ((Symbol) symbol).font,
                        ((Symbol) symbol).color);
                if (color != null) sym.color = color;
                caret.row.elements.insertElementAt(sym, pos);
            }
        }
        // Row layout is recomputed once, after every insertion.
        caret.row.planSize();
    }

    //=============================================================================================

    /**
     Inserts the clipboard row by row to the text.
     @param clipboard Clipboard to be used
     */
    public void insertRows(Vector clipboard)
    {
        if (caret.row == null)
            return;
        Vector save = new Vector();
        int rowNo = caret.rowNo();
        // A copy of the caret row taken before splitting gives the undo entry the row as it was.
        save.addElement(caret.text.row(rowNo).makeCopy());      // save the current row

        redoStack.setEmpty();
        stack.push(new UndoInsertRows(
                caret.text,
                caret,
                rowNo,
                clipboard.size() - 1,
                save));

        // cutoff the part of the current row after the caret
        Color color = caret.text.isMonochrome();
        // Splits row r at the caret into a head (row r) and a tail (row r+1); pasted rows are then
        // inserted between them.
        caret.text.splitRow(rowNo, caret.noInRow);

        rowNo++;

        // A null color means the text is multicolored and pasted rows keep their colors; otherwise
        // each copy is set to the single text color.
        if(color == null) // text is polycolor
            for (int i = 1; i < clipboard.size(); i++)
                caret.text.insert(((Row) clipboard.elementAt(i)).makeCopy(), rowNo++);
        else
            for (int i = 1; i < clipboard.size(); i++)
            {
                Row row = ((Row) clipboard.elementAt(i)).makeCopy();
                row.setColor(color);
                caret.text.insert(row, rowNo++);
            }
        // joinRow(k) merges row k into the row above it (joinRowAtCaret moves to the end of row
        // k-1 before calling it); this attaches the tail to the last pasted row.
        caret.text.joinRow(rowNo);
        // The index reduces to r+1, merging the first pasted row into the head row; with r=3 and
        // size 3, rows 4 and 5 are pasted, the tail at 6 joins row 5, then row 4 joins row 3.
        caret.text.joinRow(rowNo - 1 - clipboard.size() + 2);

        // rowNo minus size also reduces to r, so the caret ends on the merged first row.
        caret.row = caret.text.row(rowNo - clipboard.size());
    }

    //=============================================================================================
    /**
     Removes the primitive primitive from scheme scheme.
     @param scheme Scheme to be used
     @param primitive Primitive to be cut
     */
    public void cutPrimitive(Scheme scheme, Primitive primitive)
    {
        redoStack.setEmpty();
        int index;
        // Heads and body members are kept in separate vectors, so the index and the later removal
        // must use the same one.
        if (primitive instanceof PrimitiveHead)
            index = scheme.head.indexOf(primitive);
        else
            index = scheme.body.indexOf(primitive);

        stack.push(new UndoCutPrimitive(scheme, primitive, index, caret));

        sketchyText.frame.viewArea.caretToScreen = true;
        Rectangle primitiveArea = new Rectangle(
                primitive.text.x,
                primitive.text.y,
                primitive.text.width,
                primitive.text.height);
        // Unlike deleteScheme this tests the top-left of the caret row against the primitive's
        // text rectangle.
        while (primitiveArea.contains(caret.row.x, caret.row.y))
            if (!caret.moveUp()) break;	// the top

        if (primitive instanceof PrimitiveHead)
            scheme.head.removeElement(primitive);
        else
            scheme.body.removeElement(primitive);
    }

    //=============================================================================================
    public void cutFromRow(Row row, int start, int end, boolean toHome)
    {
        // Here end is exclusive: the loop below removes end-start elements.
        stack.push(new UndoCutFromRow(row, start, end, caret));
        redoStack.setEmpty();

        // When toHome is true the caret goes to row home first, so it is not left past the
        // shortened row.
        if (toHome)
            caret.moveToRowHome();
        // Removing at start each time deletes the range; start=2, end=5 removes the elements first
        // at 2, 3 and 4.
        for (int i = start ; i < end; i++)
            row.elements.removeElementAt(start);
        row.planSize();
    }

    //=============================================================================================
    public void cutFromText(Text text,
                            Row startRow, int startPos, Row endRow, int endPos, boolean primitiveText)
    {
        int rowNo = -9, size = -9;
        Vector clipboard = new Vector();

        // Multi-row cut: the first row keeps its part before startPos, the last row keeps elements
        // from endPos, and the rows between go away.
        if (startRow != endRow)
        {
            if (primitiveText)
                caret.moveToPrimitiveText();

            int startRowNo = text.rows.indexOf(startRow);
            int endRowNo = text.rows.indexOf(endRow);
            size = 2;

            // Every affected row is copied before any change so the undo entry can restore them.
            for (int i=startRowNo; i<=endRowNo; i++)
                clipboard.addElement(text.row(i).makeCopy());

            // Removing at startRowNo+1 each time deletes all middle rows; for rows 2 to 5 it runs
            // twice and endRow becomes row 3.
            for (int i=startRowNo+1; i<=endRowNo-1; i++)
                text.rows.removeElementAt(startRowNo+1);

            int last = startRow.elements.size();
            // last is read before the loop, because the row shrinks while elements are removed.
            for(int i=startPos; i<last; i++)
                startRow.elements.removeElementAt(startPos);
            startRow.planSize();

            // Removal starts at index 1, so element 0 of the end row is kept; endPos-1 elements
            // go.
            for(int i=1; i<endPos; i++)
                endRow.elements.removeElementAt(1);
            // If only element 0 is left, the end row is dropped and size goes from 2 to 1, telling
            // the undo entry how many rows now stand in place of the copied ones.
            if (endRow.elements.size() == 1)
            {
                text.rows.removeElementAt(startRowNo+1);
                size--;
            }
            else
                endRow.planSize();
            rowNo = startRowNo;
            redoStack.setEmpty();
            // Unlike most methods, the entry is pushed after the change; it gets the start row
            // number, the remaining row count and the copied rows.
            stack.push(new UndoCutFromText(text, caret, rowNo, size, clipboard));
        }
        else // the selection lies within a single row
        {
            if (primitiveText)
                caret.moveToPrimitiveText();

            int startRowNo = text.rows.indexOf(startRow);
            // When start and end rows coincide the whole row is copied and removed, whatever
            // startPos and endPos are; the entry records 0 remaining rows.
            clipboard.addElement(text.row(startRowNo).makeCopy());
            text.rows.removeElementAt(startRowNo);
            redoStack.setEmpty();
            stack.push(new UndoCutFromText(text, caret, startRowNo, 0, clipboard));
        }
    }

    //=============================================================================================
    /**
     Inserts the scheme newScheme to the position position in the scheme parent (a branch for a sketch, a sketch for a branch).
     @param parent Scheme to be used
     @param position Position (branch's member number)
     @param newScheme New members to be inserted
     */
    public void insertScheme(Scheme parent, int position, Scheme newScheme)
    {
        boolean isWarning = false;
        // The entry gets the new scheme and position before insertion.
        stack.push(new UndoInsertScheme(newScheme, caret, position));
        redoStack.setEmpty();

        if (newScheme instanceof Sketch) {
            // A Sketch is checked with argument 0 and a Branch with -1 before the warning is
            // shown.
            if (newScheme.hasLeavingArrows(0)) {
                isWarning = true;
                new AmDialog(sketchyText.frame,
                        "NB!",
                        0,
                        TEADE_SKEEMI_LISAMISEL);
                // Returns keyboard focus to the frame after the dialog.
                sketchyText.frame.requestFocusInWindow();
            }
            // Arrow levels are shifted for the depth below parent before insertion; leaving arrows
            // are corrected only after the scheme is in place.
            newScheme.incrementArrows(parent.level() + 1);
            parent.insert((Sketch) newScheme, position);
            if (isWarning)
                newScheme.correctLeavingArrows();
        }
        else {
            if (newScheme.hasLeavingArrows(-1)) {
                isWarning = true;
                new AmDialog(sketchyText.frame,
                        "NB!",
                        0,
                        TEADE_SKEEMI_LISAMISEL);
                sketchyText.frame.requestFocusInWindow();
            }
            newScheme.incrementArrows(parent.level() + 1);
            parent.insert((Branch) newScheme, position);
            if (isWarning)
                newScheme.correctLeavingArrows();
        }

        // The caret ends on the inserted scheme.
        caret.goTo(newScheme);
    }

    //=============================================================================================
    /**
     Inserts the primitive head to the scheme scheme.
     @param scheme Scheme to be used
     @param position Primitive's index to insert after
     @param head Primitive head to be inserted
     */
    public void insertHead(Scheme scheme, int position, PrimitiveHead head)
    {
        stack.push(new UndoInsertHead(scheme, caret, position));
        redoStack.setEmpty();
        scheme.insert(head, position);
        // The caret moves onto the new head, which sits at position.
        caret.moveToHead(position);
    }

    //=============================================================================================
    /**
     Inserts a new primitive to scheme scheme.
     @param scheme Scheme to be used
     @param position Primitive's index to insert after
     @param primitive Primitive to be inserted
     */
    public void insertPrimitive(Scheme scheme, int position, PrimitiveMember primitive)
    {
        stack.push(new UndoInsertPrimitive(scheme, caret, position));

        redoStack.setEmpty();
        scheme.insert(primitive, position);
        // The caret is pointed at the new primitive before moving into its text, so
        // moveToPrimitiveText acts on it.
        caret.scheme = scheme;
        caret.primitive = primitive;
        caret.moveToPrimitiveText();
    }

    //=============================================================================================

    public void insertCharAtCaretRight(char c)
    /**< inserts a character, one shifting to the right, at the caret, position */
    {
        // Searches leftwards from the element before the caret; getElement(i) is expected to set
        // row.sy, and the loop ends at the first i where sy is non-null.
        int i = caret.noInRow - 1; // creating symbol like the next to the caret one
        // The loop has no lower bound, so a symbol must exist at or left of the caret.
        while(true){
            caret.row.getElement(i);
            if(caret.row.sy != null){
                break;
            }
            else{
                i--;
            }
        }
        // The new character copies the font and color of the symbol found, so typing continues the
        // local style.
        Symbol symbol = new Symbol(c, caret.row.sy.font, caret.row.sy.color);
        stack.push(new UndoInsertCharAtCaretRight(caret, caret.rowNo(), symbol));
        redoStack.setEmpty();
        caret.row.insert(symbol,caret.noInRow);
        caret.row.planSize();

        if (caret.text!=null)
        {
            // When the caret is inside a text, the whole text is replanned from 0,0 after the row
            // changed size.
            caret.text.plan(0,0);
        }
    }

    //=============================================================================================
    public void insertCharAtCaretLeft(char c)
    /**< inserts a character, one shifting to the left, at the caret position */
    {
        // The character goes in at the caret, then the caret steps over it, so it ends up left of
        // the caret.
        insertCharAtCaretRight(c);
        redoStack.setEmpty();
        caret.moveRight();
    }

    //=============================================================================================
    public void insertPictureAtCaretLeft(String path)
    /**< inserts a picture to elemnt at the caret position */
    {
        // The entry records one inserted element, matching the single picture placed at the caret.
        stack.push(new UndoInsertElements(1, caret));
        // The picture board inserts into the caret row at noInRow; the caret then moves right past
        // it.
        Am.pictureBoard.processIMGs(caret.row, caret.noInRow, path);
        redoStack.setEmpty();
        caret.moveRight();
    }

    //=============================================================================================

    public void deleteElementAtCaretLeft()
    /**< deletes the element at the caret position with a shift to the left*/
    {
        // Moving left first makes noInRow point at the element before the caret, which is the one
        // recorded and removed.
        caret.moveLeft();
        redoStack.setEmpty();
        stack.push(new UndoDeleteElementAtCaretLeft(caret, caret.rowNo(), caret.row.element(caret.noInRow)));

        caret.row.remove(caret.noInRow);
        caret.row.planSize();
    }

    //=============================================================================================

    public void deleteElementAtCaretRight()
    /**< deletes the element at the caret position with a shift to the right */
    {
        // The caret stays in place; the element at noInRow is recorded and then removed, so the
        // next element slides under the caret.
        stack.push(new UndoDeleteElementAtCaretRight(caret, caret.rowNo(),
                caret.row.element(caret.noInRow)));

        caret.row.remove(caret.noInRow);
        redoStack.setEmpty();
        caret.row.planSize();
    }

    //=============================================================================================
    public void empty(Row row)
        /**< empties the row at the caret, position after the caret */
    {
        stack.push(new UndoEmptyRow(caret, row));
        redoStack.setEmpty();
        // The row object stays in its text; only its elements go.
        row.removeAll();
        row.planSize();
        // The caret moves to row home only when it is not inside a text.
        if (caret.text == null)
            caret.moveToRowHome();
    }

    //=============================================================================================
    public void empty(Text text)
        /**< empties the text at the caret, position after the caret */
    {
        stack.push(new UndoEmptyText(caret, text));
        redoStack.setEmpty();

        // Rows from index 1 are removed until one row is left; the text then keeps one empty row.
        while(text.rows.size() > 1)
            text.remove(1);
        text.row(0).removeAll();
        text.row(0).planSize();
        if (caret.text != null)
            caret.moveToPrimitiveText();
    }

    //=============================================================================================
    public void splitRowAtCaret()
    {
        stack.push(new UndoSplitRowAtCaret(caret));
        redoStack.setEmpty();
        int rowNo = caret.rowNo();
        // The row is split at the caret, and the caret then moves down and home so it is at the
        // start of the new row.
        caret.text.splitRow(rowNo, caret.noInRow);
        caret.moveDown();
        caret.moveToRowHome();
    }

    //=============================================================================================
    public void joinRowAtCaret()
    {
        // The row number is read before moveUp changes the caret row.
        int rowNo = caret.rowNo();
        redoStack.setEmpty();
        caret.moveUp();
        // The caret is put at the end of the row above, which becomes the join point once row
        // rowNo is merged into it.
        caret.moveToRowEnd();
        caret.text.joinRow(rowNo);
        // Here the entry is pushed after the join.
        stack.push(new UndoJoinRowAtCaret(caret));
    }

    //=============================================================================================
    public void joinRowAtCaretNext()
    {
        // Merges the row below the caret row into it; the caret does not move.
        int rowNo = caret.rowNo() + 1;
        redoStack.setEmpty();
        caret.text.joinRow(rowNo);
        stack.push(new UndoJoinRowAtCaretNext(caret));
    }

    //=============================================================================================

    public boolean togglePrimitive()
        /**< changes the type of the primitive at the caret
         in cyclic order */
    {
        Color color = Default.foregroundColor;
        redoStack.setEmpty();
        byte t = 0;
        // In a body the next member type is taken from the base language; in a head only the type
        // field changes.
        if (caret.inBody())
            t = caret.scheme.baseLanguage.nextPrimitiveMemberType(caret.primitive.type);
        else if (caret.inHead())
        {
            t = caret.scheme.baseLanguage.nextPrimitiveHeadType(caret.scheme, caret.primitive.type);
            // false means the base language offers no other type, and nothing is pushed.
            if (t == caret.primitive.type)
                return false;
            stack.push(new UndoTogglePrimitive(caret.primitive));

            caret.primitive.type = t;
            return true;
        }
        if (t == caret.primitive.type)
            return false;
        switch(t)
        {
            // Type 0 replaces the primitive in its body slot with a new PrimitiveMember of type 0
            // that keeps the same Text object.
            case 0:
                int i = caret.scheme.body.indexOf(caret.primitive);
                Text text = caret.primitive.text;
                stack.push(new UndoTogglePrimitive(caret, null, i));

                caret.primitive = new PrimitiveMember((byte) 0, new Text());
                caret.primitive.text = text;
                caret.scheme.body.removeElementAt(i);
                caret.scheme.body.insertElementAt(caret.primitive, i);
                break;
            case 1:
                // A condition takes conditionColor; the old color is recorded only when the text
                // was entirely foreground color, otherwise null and no recolor.
                color = Default.conditionColor;
                if (caret.primitive.text.isMonochrome(Default.foregroundColor))
                {
                    stack.push(new UndoTogglePrimitive(caret.primitive, Default.foregroundColor));
                    caret.primitive.text.setColor(color);
                }
                else
                    stack.push(new UndoTogglePrimitive(caret.primitive, null));
                caret.primitive.type = t;
                break;
            case 2:
            // Types 2 and 3 become an Arrow one level above the scheme; text in conditionColor
            // goes back to the foreground color first.
            case 3:
                i = caret.scheme.body.indexOf(caret.primitive);
                text = caret.primitive.text;
                if (text.isMonochrome(Default.conditionColor))
                {
                    stack.push(new UndoTogglePrimitive(caret, Default.conditionColor, i));
                    text.setColor(Default.foregroundColor);
                }
                else
                    stack.push(new UndoTogglePrimitive(caret, null, i));
                // The new Arrow takes over the old Text and the same body index, so content and
                // position stay.
                caret.primitive = new Arrow(t, caret.scheme.level() - 1);
                caret.primitive.text = text;
                caret.scheme.body.removeElementAt(i);
                caret.scheme.body.insertElementAt(caret.primitive, i);
                break;
            default:
                // Other types change only the type field.
                stack.push(new UndoTogglePrimitive(caret.primitive));
                caret.primitive.type = t;
                break;
        }
        return true;
    }

    //=============================================================================================

    public void toggleColorInRow(Selection selection,
                                 Row row,
                                 int start,
                                 int end)
    {
        stack.push(new UndoToggleColorInRow(selection,
                row,
                start,
                end));
        redoStack.setEmpty();
        row.toggleColor(start, end);
    }

    //=============================================================================================
    public void  toggleColorInText(Selection selection,
                                   Text text,
                                   Row startRow, int start,
                                   Row endRow, int end)
    {
        int startRowNumber = text.rows.indexOf(startRow);
        redoStack.setEmpty();
        int endRowNumber = text.rows.indexOf(endRow);
        stack.push(new UndoToggleColorInText(selection,
                text,
                startRow, startRowNumber, start,
                endRow, endRowNumber, end));
        // Rows strictly between the two ends toggle whole; the start row toggles from start to its
        // last element, the end row from 0 to end.
        for (int i = startRowNumber + 1; i < endRowNumber; i++)
            text.row(i).toggleColor();

        startRow.toggleColor(start, startRow.elements.size() - 1);
        endRow.toggleColor(0, end);
    }

    //=============================================================================================
    public void toggleColorInPrimitive(Selection selection)
    {
        Primitive primitive= selection.start.primitive;
        redoStack.setEmpty();
        stack.push(new UndoToggleColorInPrimitive(primitive));
        // Toggles the color of the whole text of the primitive where the selection starts.
        primitive.text.toggleColor(true);
    }

    //=============================================================================================
    public void setColorInRow(Selection selection,
                              Row row,
                              int start,
                              int end,
                              Color color)
    {
        stack.push(new UndoToggleColorInRow(selection,
                row,
                start,
                end));
        redoStack.setEmpty();
        row.setColor(start, end, color);
    }

    //=============================================================================================
    public void setStyleInRow(Selection selection,
                              Row row,
                              int start,
                              int end,
                              Color color,
                              Font font)
    {
        stack.push(new UndoSetStyleInRow(selection,
                row,
                start,
                end));
        redoStack.setEmpty();
        row.setStyle(start, end, color, font);
    }

    //=============================================================================================
    public void  setStyleInText(Selection selection,
                                Text text,
                                Row startRow, int start,
                                Row endRow, int end,
                                Color color, Font font)
    {
        int startRowNumber = text.rows.indexOf(startRow);
        int endRowNumber;
        redoStack.setEmpty();
        endRowNumber = text.rows.indexOf(endRow);
        // The undo entry is the same kind toggleColorInText uses.
        stack.push(new UndoToggleColorInText(selection, text,
                startRow, startRowNumber, start, endRow, endRowNumber, end));
        // Middle rows are restyled whole; the two end rows are restyled from start to their last
        // element and from 0 to end.
        for (int i = startRowNumber + 1; i < endRowNumber; i++)
            text.row(i).setStyle(color, font);

        startRow.setStyle(start, startRow.elements.size() - 1, color, font);
        endRow.setStyle(0, end, color, font);
    }

    //=============================================================================================
    public void setStyleInPrimitive(Selection selection, Color color, Font font)
    {
        Primitive primitive= selection.start.primitive;
        redoStack.setEmpty();
        stack.push(new UndoToggleColorInPrimitive(primitive));
        primitive.text.setStyle(color, font);
    }

    //=============================================================================================

    public boolean toggleScheme(Scheme scheme)
        /**< changes the type of the scheme open
         in round order */
    {
        boolean effect = false;
        int i = 0;
        redoStack.setEmpty();
        byte t = 0;

        // The next type comes from the base language; equal to the current type means no change.
        t = scheme.baseLanguage.nextSchemeType(scheme);
        if (t == scheme.type)
            return effect;

        // A negative type opens the sketch; the scheme is cast to Sketch and its body index in the
        // parent is recorded for undo.
        if (t < 0)
        {
            stack.push(new UndoToggleScheme(caret,
                    (Sketch) scheme,
                    scheme.parent.body.indexOf(scheme)));
            ((Sketch) scheme).open();
            // effect is true only here; a plain type change below returns false.
            effect = true;
            return effect;
        }
        else
        {
            stack.push(new UndoToggleScheme(scheme));
            scheme.type = t;
            return effect;
        }
    }

    //=============================================================================================
    public void incrementArrow(Arrow arrow, int incr)
    {
        stack.push(new UndoIncrementArrow(arrow, incr));
        redoStack.setEmpty();
        // Lowers level by incr; level 5 with incr 2 becomes 3.
        arrow.level -= incr;
        // Type 2 becomes 3 and any other type becomes 2.
        if (arrow.type == 2)
            arrow.type++;
        else
            arrow.type = 2;
    }
    //=============================================================================================

    public Sketch group2simple(Selection blockSelect)
    {
        // The area is read before conversion, since the selection is about to become a new sketch.
        Rectangle selectionArea = blockSelect.area();

        redoStack.setEmpty();
        Sketch sketch = blockSelect.convert2simple(0, 0);

        // Two separate base language objects of the parent's type are made, one for the new sketch
        // and one for its branch.
        sketch.baseLanguage = BaseLanguage.newBaseLanguage(sketch.parent.baseLanguage.type);
        BaseLanguage baseLanguage = BaseLanguage.newBaseLanguage(sketch.parent.baseLanguage.type);
        Branch branch = (Branch) sketch.member(0);
        branch.baseLanguage = baseLanguage;
        View.set(sketch,sketch.parent.view.type);
        View.set(branch, sketch.parent.view.type);
        // If the caret row's top-left was inside the grouped area and the caret scheme was the new
        // sketch's parent, the caret moves into the new branch.
        if (caret.row!= null && selectionArea.contains(caret.row.x, caret.row.y))
            if (sketch.parent == caret.scheme)
                caret.scheme = sketch.branch(0);
        // The entry is pushed after the grouping, with the new sketch.
        stack.push(new UndoGroup2simple(sketch));
        return sketch;
    }

    //=============================================================================================
    public Sketch encloseOuter(Sketch sketch)
    {
        stack.push(new UndoEncloseOuter(sketch, caret));
        redoStack.setEmpty();

        // The new outer sketch has one SIMPLE branch that will hold the old outermost sketch.
        Sketch wrappingSketch = new Sketch((byte) 0,
                new Branch(Branch.SIMPLE, null),
                null);
        Branch branch = wrappingSketch.branch(0);
        branch.add(sketch);
        branch.removeMember(0);

        wrappingSketch.baseLanguage = BaseLanguage.newBaseLanguage(sketch.baseLanguage.type);
        branch.baseLanguage = BaseLanguage.newBaseLanguage(sketch.baseLanguage.type);
        View.set(wrappingSketch, sketch.view.type);
        View.set(branch, sketch.view.type);
        // Arrows inside the wrapped sketch are shifted by 2, one level for the new sketch and one
        // for its branch.
        sketch.incrementArrows(2);
        // The wrapper replaces main and affected, and the caret goes to it.
        sketchyText.main = wrappingSketch;
        sketchyText.affected = wrappingSketch;
        caret.goTo(wrappingSketch);
        return wrappingSketch;
    }

    //=============================================================================================

    public void undo()
    {
        // The selection is cancelled before any entry runs, so it cannot point at content the
        // entry changes.
        sketchyText.frame.viewArea.selection.cancel();
        isRedoing = false;
        // pop throws or fails on an empty stack, so callers must check first.
        stack.pop().undo(this);
        isRedoing = true;
    }

    //=============================================================================================
    public void redo()
    {
        sketchyText.frame.viewArea.selection.cancel();
        isRedoing = true;
        // Redo entries are run through the same undo method, on entries taken from the redo stack.
        redoStack.pop().undo(this);
        isRedoing = false;
    }

    //=============================================================================================
    public Editor cloneEditor()
    {
        Editor editor = new Editor(sketchyText);
        // The constructor's caret is replaced by a copy of this editor's caret.
        editor.caret = caret.make_Copy();
        editor.isRedoing = true;

        try
        {
            // Both stacks are cloned; if cloning is not supported the copy gets fresh empty stacks
            // bound to the new editor.
            editor.stack = (UndoStack)stack.clone();
            editor.redoStack = (RedoStack)redoStack.clone();
            if (editor.stack.stack_is_empty()){

            }
        }
        catch (CloneNotSupportedException e)
        {
            System.out.println("Clone ne udalsja ............... ");
            editor.stack = new UndoStack(editor);
            editor.redoStack = new RedoStack(editor);
        }
        return editor;
    }

}
