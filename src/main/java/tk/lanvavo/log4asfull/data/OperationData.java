/*
 * Supplies the list of operation names for the log, backed by a database table reached through a
 * RecordDBAdaptor. Two built-in arrays hold seed names. The first array fills an empty table. The
 * second is added when the table already holds at least as many rows as the first array but fewer
 * than both arrays together. The read methods open the adaptor, seed or top up the table as its
 * row count requires, read every row through a cursor and then close the adaptor. Single-name add,
 * remove and rename calls go straight to the adaptor.
 */
package tk.lanvavo.log4asfull.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.HashMap;

public class OperationData {
	/**
	 * Seed names written to an empty table by both getData and getOperations; its length is also
	 * the row count below which getData tops the table up from this list. Some names appear more
	 * than once, such as "Bronchoscopy", "EUA", "CT scan", "MRI scan" and "Cystoscopy".
	 */
	public static final String[] op_String = {
    		"Angioplasty","Pacemaker insertion","AF ablation","ICD insertion","Ascending aortic dissection",
    		"AV Replacement","AV Replacement + CABG","CABG","MV Replacement","MV Repair","MV Replacement+CABG",
    		"MV Repair+CABG","Mitral valve annuloplasty","Tricuspid valve annuloplasty","Sternotomy","TAVI",
    		
    		"Dental clearance","Impacted teeth removal","Insertion of dental implant","Scale and polish",
    		"Wisdom teeth removal",
    		
    		"Adeno-tonsillectomy","Adenoidectomy","Tonsillectomy","Airway management","BAWO and SMR",
    		"BAWO and SMR and Trim ITs","Bronchoscopy","Functional endoscopic sinus surgery (FESS)",
    		"Grommets insertion","Grommets insertion and adenoidectomy","Laser excision tongue lesion",
    		"Laser surgery to cords","Myringoplasty","Nasal polypectomy","Panendoscopy","Pharyngeal pouch excision",
    		"Reduction fracture of nose","Removal of foreign body","Rhinoplasty","Septoplasty","SMD","SMR",
    		"SMR and Trim ITs","Tonsillectomy and grommets",
    		
    		"Anterior resection","AP resection","Appendectomy","Biopsy of breast lump/lymph glands/other",
    		"Breast lumpectomy and axillary node sampling","Cholecystectomy","Closure colostomy/ileostomy",
    		"Colectomy","Endoscopy","ERCP","EUA","Haemorrhoidectomy","Hartmannis procedure","Hartmannis procedure reversal",
    		"Hemicolectomy Left","Hemicolectomy Right","Hernia repair","Incision and drainage abscess","Laproscopic  appendectomy",
    		"Laproscopic cholecystectomy","Laproscopichemicolectomy Left","Laproscopichemicolectomy Right","Laparotomy",
    		"Perforated duodenal ulcer repair","Perforated gastric ulcer repair","Pilonidal abscess exploration/drainage",
    		"Sigmoid colectomy","Small bowel resection","Thyroidectomy total","Thyroidectomy partial/nodule",
    		
    		"Bartholin excision/marsupilisation","Colposcopy with other procedures","Colposuspension","Cystoscopy",
    		"Cystoscopy and urethral dilatation","Cysts/Warts/Biopsy gentialia","Incision and Drainage of abscess (gynae)",
    		"Ectopic (Open)","Ectopic (Laparoscopic)","ERPC","EUA","Hysteroscopic endometrial ablation","Hysterectomy Abdominal  +/-BSO",
    		"Hysterectomy extended","Hysterectomy Vaginal +/- Ant/Post Repair","Laparoscopic sterilization","Laparoscopy",
    		"Laparoscopy +/-Hysteroscopy","Laparoscopy and other procedure","Laparoscopic assisted vaginal hysterectomy",
    		"Laparoscopic hysterectomy","Myomectomy","Omentectomy","Ovarian cyst removal","TVT","Vaginal wall repair Ant/Post",
    		"VTOP","Vulvectomy",

    		"Bronchoscopy", "Tracheotomy surgical", "Tracheostomy percutaneous", "Cleft palate", "Closure Oro-antral Fistula",
    		"Elevation fractured zygoma", "Excision facial mass", "Excision lesion maxilla", "Excision lesion palate",
    		"Excision mandibular gland", "Facial prosthesis fitting", "Genioplasty", "Lip excision", "Mandibular osteotomy",
    		"Mandibular resection", "Plating/ fixation of mandible",

    		"Ascitic drain", "Chest Drain", "Anterior cervical decompression and fusion (ACDF)", "Burr Hole Evacuation",
    		"Cerebral angiogram", "Cervical Foraminectomy", "Coil embolism", "Craniotomy", "Craniotomy (Post fossa)",
    		"CT scan", "Endoscopic ventriculoscopy", "Evacuation of extra/subdural haemotoma", "Insertion/Ligation of VPS",
    		"Lumbar microdiscectomy", "Lumbar puncture", "Lumbar spine fixation", "Lumbar Drain", "MRI scan",
    		"Posterior Lumbar Interbody Fusion (PLIF)", "Insertion/Removal depth electrodes",
    		"Spinal cord decompression (Post approach)", "Spinal cord decompression", "Stealth guided craniotomy",

    		"Caesarian section", "Caesarian section and hysterectomy", "Caesarian section and sterilization", "Epidural Blood Patch",
    		"Labour analgesia", "MROP", "Repair of vaginal tear", "Shirodkar suture", "Shirodkar suture (Removal of)",
    		"Trial of forceps",

    		"Blepharoplasty", "Conjunctival Surgery", "Corneal wound repair", "Corneal graft", "Ectropion+Entropion",
    		"Enucleation", "Eviseration of eye", "Penetrating Eye Injury", "Phacoemulsification and lens implant",
    		"Ptosis:corrective operation", "Reformation Anterior Chamber", "Removal dislocated lens", "Removal FB",
    		"Repair Corneal Ulcer", "Retina: cryotherapy", "Retinal detachment", "Ant Vitrectomy", "Lensectomy/Capsulectomy",
    		"Squint correction", "Temporal artery Biopsy", "Trabeculectomy", "Vitrectomy (Posterior)", "Wound resuturing (Ophth)",

    		"Arthroscopy (knee)", "Arthroscopy (shoulder)", "Arthroscopy (wrist)", "Bone biopsy", "Bone graft (major)",
    		"Bunionectomy", "Bursa removal of", "Carpal Tunnel Decompression", "Total Hip Replacement", "Total  Knee Replacement",
    		"Dupuytren's contracture", "Hip replacement revision", "Knee replacement Revision", "Laminectomy",
    		"Laminectomy & Discectomy", "Shoulder replacement Revision", "Spinal Decompression", "Spinal fusion",

    		"Skin Graft", "SSG", "Debridement and SSG", "DIEP flap reconstruction", "TRAM flap reconstruction",
    		"Liposuction", "Wide Local Excision and SSG", "Wide local excision and flap", "Exploration burns",
    		"Debridement and fasciectomies", "Washout wound", "Repair tendon(s)", "Repair laceration", "Fasciectomy",
    		"Second stage flap", "LDI and biobrane",

    		"Pinnaplasty", "Facet joint injection", "Epidural injection", "Facet joint denervation",
    		"Radiofrequency dorsal root ganglion", "Neurostimulator to spinal cord", "Pulsed radiofrequency to trigeminal nerve",
    		"Nerve root modulation", "Neurostimulation peripheral nerve", "SIJ injection", "SIJ denervation", "Stellate Ganglion Block",

    		"Biliary drainage procedure", "CT scan", "MRI scan", "Insertion of line", "Radiotherapy",

    		"Cardiac arrest", "Emergency transfer", "Respiratory arrest", "Trauma call",

    		"Bronchoscopy", "Closure of bronchopleural fistula", "Drainage of empyema", "Lobectomy", "Lung biopsy",
    		"Mediastinoscopy", "Pneumonectomy", "Rigid bronchoscopy", "Thoracotomy", "Thymectomy", "VATS",

    		"Screw Cannulated (Femur)", "Abscess Drainage", "Achilles Tendon repair", "Debridement of wound (Trauma)",
    		"Expl/Drainage Haematoma", "Dynamic hip screw (DHS)", "External fixation", "Fasciotomy", "Foreign body Explore/removal",
    		"Gamma Nail Insertion", "Hemiarthroplasty", "Intramedullary Nail", "K wires Insertion of",
    		"Ligament Exploration/Repair", "MUA", "Open reduction and internal fixation fracture",
    		"Redressing wound", "Reduction of hip", "Reduction of shoulder", "Tendon & Nerve Repair",

    		"Cystoscopy", "Cystoscopy and Dilatation", "Cystoscopy / Dormia Basket", "Cystoscopy & TURBT",
    		"Cystoscopy/Bladder Biopsy", "Hydrocele Excision", "Insertion Ureteric Catheter", "Insertion of ureteric stent",
    		"Insertion of Stent (prostatic)", "Nephrectomy", "Orchidopexy", "Partial Cystectomy", "Prostatectomy Abdominal",
    		"Prostatectomy laparoscopic", "TURP", "Pyelolithotomy", "Pyeloplasty", "Removal of F.B.Bladder",
    		"Removal of Stent", "Removal of Stent (Prostatic)", "Retrograde pyelography", "Vasectomy",

    		"Amputation Above knee", "Amputation Below knee", "Amputation Foot (partial)", "Aortic Aneurysm", "Aortic Graft",
    		"Aorto-Bifemoral Graft", "Arteriogram", "Carotid Endartectomy", "Embolectomy", "Femoral Aneurysm",
    		"Femoral Endartectomy", "Femoro-femoral Crossover graft", "Femoro-Popliteal Bypass", "Ileo-femoral graft",
    		"Endovascular repair aortic aneurysm"
    		
    };
    
    /**
     * Second batch of names, used only by getData once the table holds at least op_String.length
     * rows; each is inserted only when findOP does not report it. Its length, added to
     * op_String's, sets the row count at which getData stops checking this list.
     */
    public static final String[] updateOPString = {
    		"MUA nose", "Testicular torsion", "Bladder neck incision", "Microlaryngoscopy",
    		"Incision and drainage perianal abscess", "Rotator cuff repair", "D&C", "Colonoscopy", 
    		"EVAR", "Femoral hernia repair", "Dental extraction", "Total thyroidectomy", 
    		"Manual removal of placenta", "THR", "Epidural for labour", "Anterior repair",
    		"ORIF Wrist", "3rd degree tear repair", "ORIF ankle", "Hysteroscopy and biopsy",
    		"Prostate biopsy", "Dupuytren's contracture release", "Breast lumpectomy", "DC Cardioversion",
    		"Wide local excision", "PICC line insertion", "", "Central line insertion", "STOP", "Parathyroidectomy",
    		"Scrotal exploration", "Appendicectomy", "Laparotomy", "FESS", "Orif wrist", "Hartmann's procedure", "Laparoscopic Cholecystectomy",
    		"TKR",	"Laparoscopic ovarian cystectomy", "ORIF Mandible", "Pelvic floor repair", "Surgical management of miscarriage", "Instrumental delivery",
    		"Nail bed repair", "Ogd", "Shoulder replacement", "LSCS", "Laparoscopic Appendicectomy", "TURBT", "Vaginal hysterectomy",
    		"Reversal of ileostomy", "Circumcision", "MUA elbow", "EVD", "Laproscopic  appendicectomy", "EUA ear", "Labour epidural", "Trapeziectomy",
    		"Open cholecystectomy", "Arthroscopy (ankle)", "ORIF humerus", "EUA Rectum", "Hysteroscopy and polypectomy", "TAH and BSO", "Ureteroscopy",
    		"MUA shoulder", "Subtotal colectomy", "Gastroscopy", "Diagnostic Laparoscopy", "MUA hip", "Total abdominal hysterectomy", "Epidural", "Hartmanns procedure",
    		"MUA Nose", "Oesophagoscopy", "Dental extractions", "Shoulder arthroscopy", "Laparoscopic appendicectomy", "Left knee arthroscopy", "EUA ears",
    		"Dental Extraction", "Cardioversion", "TAH", "Frenuloplasty", "LLETZ", "Laparoscopic right hemicolectomy", "OGD", "Hysteroscopy", "Renal transplant",
    		"Paraumbilical hernia repair", "Hysterectomy Abdominal", "Laparoscopic BSO", "ECT", "Laparoscopic nephrectomy", "ORIF Ankle", "Optical urethrotomy",
    		"PCNL", "Laparoscopic cholecystectomy", "Inguinal hernia repair", "Laparoscopic anterior resection", "ORIF wrist", "Tympanoplasty", "Umbilical hernia repair",
    		"Hysteroscopy and endometrial biopsy", "ORIF left ankle", "Knee arthroscopy", "MUA wrist", "ACDF", "Elective LSCS", "Orchidectomy", "Mastectomy", "Orif ankle",
    		"Incision and Drainage of abscess", "Left hemiarthroplasty", "Tooth extraction", "Parotidectomy", "Cystoscopy and biopsy", "Incisional hernia repair", "MUA ankle",
    		"Organ retrieval", "Right DHS", "Diagnostic laparoscopy",	"Epigastric hernia repair", "EVD insertion",	"ORIF mandible", "Defunctioning colostomy",
    		"DHS", "Laparoscopic hernia repair", "Knee washout", "ACL repair", "DCR", "EUA rectum", "Laparoscopic salpingectomy", "Fess", "EVAC", "Lumbar decompression",
    		"DC cardioversion", "CVC insertion", "Mastoidectomy", "Open appendicectomy",	"Hysterectomy Vaginal", "Post tonsillectomy bleed", "Right hemiarthroplasty", "Femoral nail",
    		"ORIF radius", "ACL reconstruction", "Hemiarthroplasty hip", "Dhs", "Posterior repair", "Laparoscopic inguinal hernia repair", "Hemithyroidectomy", "Dupuytren's contracture",
    		"Total Knee Replacement", "Debridement of wound", "Septorhinoplasty", "ORIF elbow", "MUA forearm", "Inguinal Hernia Repair", "Wide Local Excision"
    };
    /**
     * Single adaptor shared by every method of this instance; checkOP, getData and getOperations
     * bracket their work with open and close on it.
     */
    private final RecordDBAdaptor dbAdaptor;

	/**
	 * Only the adaptor is built here from the given context; this class calls open on it inside
	 * checkOP, getData and getOperations.
	 */
	public OperationData(Context context) {
		dbAdaptor = new RecordDBAdaptor(context);
	}
	
	/**
	 * Returns the static seed array itself, not a copy, so callers iterate the same list whose
	 * length sets the thresholds in getData.
	 */
	private String[] getDataArray() {
		return op_String;
	}

	/**
	 * Inserts without first asking findOP, and returns the adaptor's boolean result unchanged.
	 */
	public boolean addOP(String op) {
		return dbAdaptor.addNewOP(op);
	}

	/**
	 * Adds the name only when findOP reports it absent, so a call with a name already found
	 * inserts nothing; the add's result is not checked, and each addition is logged at error level
	 * under the tag "OperationDB".
	 */
	public void checkOP(String op) {
		dbAdaptor.open();
		if (!dbAdaptor.findOP(op)) {
			dbAdaptor.addNewOP(op);
			Log.e("OperationDB", "Add new operation="+op);
		}
		dbAdaptor.close();
	}

	/**
	 * Returns every stored operation name in cursor order, first seeding or topping up the table.
	 * Example with 300 seed names and 150 update names: 0 rows triggers the full seed, 1 to 299
	 * rows the seed top-up, 300 to 449 rows the update top-up, and 450 or more rows skips them.
	 */
	public String[] getData() {
		// Opened before counting so that getOPNum, the inserts and the cursor read all run in one
		// open session, which ends at the close below.
		dbAdaptor.open();
		// Row count taken before any seeding; it alone decides which branch below runs.
		int num = dbAdaptor.getOPNum();
		// An empty table gets every seed name, repeats included; a short one gets the seed names
		// it does not hold yet.
		if (num < op_String.length) {
			String[] des = getDataArray();
			// When num is 0 the short-circuit skips findOP entirely, so the empty-table path makes
			// no lookups; otherwise each seed name costs one findOP lookup before a possible
			// insert.
			for (String description : des)
				if (num == 0 || !dbAdaptor.findOP(description)) dbAdaptor.addNewOP(description);
		} else if(num < op_String.length + updateOPString.length){
			for (String description : updateOPString){
				if(!dbAdaptor.findOP(description)) dbAdaptor.addNewOP(description);
			}
		}

		// The count is read again after seeding so the array covers rows just inserted; after a
		// full seed of an empty table, its length equals op_String.length.
		String[] operations = new String[dbAdaptor.getOPNum()];
		int i = 0;
		// The do-while reads the row the cursor is on before calling moveToNext, so the first name
		// comes from the position getAllOP leaves the cursor at; column 1 is the name.
		Cursor cursor = dbAdaptor.getAllOP();
		if (cursor != null) {
			do {
				operations[i++] = cursor.getString(1);
			} while (cursor.moveToNext());
			
			// The cursor is closed inside the null check; with a null cursor nothing is read and
			// every slot of the array stays null.
			cursor.close();
		}
		
		dbAdaptor.close();
		return operations;
	}

	/**
	 * Maps the value in column 0 of each row to the name in column 1. Unlike getData, it seeds
	 * only an empty table, always with the full op_String list and never with updateOPString, and
	 * makes no per-name findOP check. A HashMap does not keep cursor order, and a later row with
	 * an equal key replaces the earlier entry.
	 */
	public HashMap<Integer, String> getOperations() {
		dbAdaptor.open();
		// Fewer than one row means an empty table; any positive count, however far short of the
		// seed length, skips seeding here.
		if (dbAdaptor.getOPNum() < 1) {
			String[] des = getDataArray();
			for (String description : des) {
				dbAdaptor.addNewOP(description);
			}
		}

		HashMap<Integer, String> operations = new HashMap<Integer, String>();
		Cursor cursor = dbAdaptor.getAllOP();
		// With a null cursor the map is returned empty, even if seeding just ran.
		if (cursor != null) {
			do {
				operations.put(cursor.getInt(0), cursor.getString(1));
			} while (cursor.moveToNext());
			
			cursor.close();
		}
		
		dbAdaptor.close();
		return operations;
	}

	/**
	 * Delegates removal by name to the adaptor and returns its boolean result unchanged.
	 */
	public boolean removeOP(String op) {
		return dbAdaptor.removeOP(op);
	}

	/**
	 * Passes the old name and then the new name to update_OP, and returns its result unchanged.
	 */
	public boolean updateOP(String op, String op_new) {
		return dbAdaptor.update_OP(op, op_new);
	}

}
